/*
 * Detail payload that wraps a single CampaignResponse.PurchaseItem together with an integer
 * status.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;

public class DetailResponse extends BaseResponse<DetailResponse.DetailData>
{
	public static class DetailData
	{
		@Aliases("")
		public CampaignResponse.PurchaseItem detailInfo;
		@Aliases("")
		public int status;

	}

}
