/*
 * Product listing payload made of a result code, an integer status and a list of Product entries.
 * Each entry carries price, stock, rating and descriptive text, and ExtendedResponse reuses
 * Product.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;
import java.util.List;

public class ProductResponse extends BaseResponse<ProductResponse.ProductData>
{
	public static class ProductData
	{
		@Aliases("")
		public String resultCode;
		@Aliases("")
		public List<Product> products;
		@Aliases("")
		public int status;

	}

	public static class Product
	{
		@Aliases("")
		public String currency;
		@Aliases("")
		public float rating;
		@Aliases("")
		public String imageUrl;
		@Aliases("")
		public String description;
		@Aliases("")
		public int id;
		/**
		 * price and rating are floats, so decimal amounts may not be held exactly.
		 */
		@Aliases("")
		public float price;
		@Aliases("")
		public int stock;
		@Aliases("")
		public String brand;
		@Aliases("")
		public String subtitle;
		@Aliases("")
		public String type;

	}

}
