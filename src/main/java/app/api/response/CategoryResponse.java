/*
 * Category list payload. Each Category pairs an id with key-value Label entries and a Stat that is
 * reused from ProductConfigResponse.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;
import java.util.List;

public class CategoryResponse extends BaseResponse<CategoryResponse.CategoryData>
{
	public static class CategoryData
	{
		@Aliases("")
		public List<Category> categories;
		@Aliases("")
		public int status;

	}

	public static class Category
	{
		@Aliases("")
		public List<Label> labels;
		/**
		 * Stat is an inner class of ProductConfigResponse, so creating one needs an enclosing
		 * instance of that class.
		 */
		@Aliases("")
		public ProductConfigResponse.Stat extra;
		@Aliases("")
		public int id;

	}

	public static class Label
	{
		@Aliases("")
		public String labelKey;
		@Aliases("")
		public String labelValue;
		@Aliases("")
		public String name;

	}

}
