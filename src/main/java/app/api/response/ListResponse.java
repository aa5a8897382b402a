/*
 * List payload in which each item pairs an integer id with an integer freeMinutes value.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;
import java.util.List;

public class ListResponse extends BaseResponse<ListResponse.ListData>
{
	public static class ListItem
	{
		@Aliases("")
		public int freeMinutes;
		@Aliases("")
		public int id;

	}

	public static class ListData
	{
		@Aliases("")
		public List<ListItem> items;

	}

}
