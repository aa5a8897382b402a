package app.model;

import app.api.response.CampaignResponse;

/** The purchased items the game server lists: CampaignResponse and its PurchaseItem. */
public class ProductListResponse extends CampaignResponse {
}
