/*
 * Status payload holding a result code, an integer status, a type string and a page offset.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;

public class StatusResponse extends BaseResponse<StatusResponse.StatusData>
{
	public static class StatusData
	{
		@Aliases("")
		public String resultCode;
		@Aliases("")
		public int pageOffset;
		@Aliases("")
		public int status;
		@Aliases("")
		public String type;

	}

}
