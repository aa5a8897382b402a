/*
 * Response whose payload is a ProductResponse.Product, with no fields added.
 */
package app.api.response;

import api.BaseResponse;

public class ExtendedResponse extends BaseResponse<ExtendedResponse.ProductEntry>
{
	public static class ProductEntry extends ProductResponse.Product
	{
	}

}
