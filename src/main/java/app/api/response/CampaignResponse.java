/*
 * Models for campaign responses. A CampaignData payload holds one CampaignConfig, which holds a
 * list of PurchaseItem entries that can expire. merge folds a second config into an existing one
 * field by field. All three nested types are inner classes, so each instance needs an enclosing
 * CampaignResponse.
 */
package app.api.response;

import android.text.TextUtils;

import app.annotations.Aliases;
import app.core.TimeSync;
import app.strings.StringDecoder;
import api.BaseResponse;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignResponse extends BaseResponse<CampaignResponse.CampaignData>
{
	public class CampaignConfig
	{
		@Aliases("")
		public List<PurchaseItem> campaigns;
		/**
		 * Integer.MIN_VALUE marks the count as unset, and merge skips other's count while it holds
		 * this value.
		 */
		@Aliases("")
		public int maxCount = Integer.MIN_VALUE;
		@Aliases("")
		public boolean enabled;
		@Aliases("")
		public String campaignKey;
		@Aliases("")
		public float minRatio = 0.0f;
		/**
		 * -1 marks the ratio as unset, and merge copies other's value when it is zero or above, so
		 * 0.0 overrides but -1.0 does not.
		 */
		@Aliases("")
		public float maxRatio = -1.0f;

		// Takes over the values set in other; the enabled flag is read from json when one is given.
		public void merge(CampaignConfig other, JSONObject json)
		{
		    if(other.campaigns != null)
				this.campaigns = other.campaigns;
		    if(other.maxCount != Integer.MIN_VALUE)
				this.maxCount = other.maxCount;
		    if(other.minRatio != 0.0f)
				this.minRatio = other.minRatio;
		    if(other.campaignKey != null)
				this.campaignKey = other.campaignKey;
			if(json != null)
			{
				try
				{
					// If getBoolean throws, the exception is printed and enabled keeps its current
					// value.
					boolean enabled = json.getBoolean(StringDecoder.xorToString(new byte[]{}, ""));
					if(enabled != this.enabled)
						this.enabled = enabled;
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Without json the flag can only change from false to true, and a true value is
				// never cleared on this path.
				if(!this.enabled && other.enabled != this.enabled)
					this.enabled = other.enabled;
			}
		    if(other.maxRatio >= 0.0f)
				this.maxRatio = other.maxRatio;
		}

	}

	public class CampaignData
	{
		@Aliases("")
		public CampaignConfig config;

	}

	public class PurchaseItem
	{
		@Aliases("")
		public String id;
		@Aliases("")
		public String name;
		@Aliases("")
		public int count;
		@Aliases("")
		public int expiryTime;
		@Aliases("")
		public String orderId;
		@Aliases("")
		public String campaignKey;

		// Zero means the item never expires.
		public boolean isValid()
		{
			// The int is widened to long before it is multiplied, so large values do not overflow;
			// 5 becomes 5000 before it is compared with the server time.
			return this.expiryTime == 0 || this.expiryTime * 1000L > TimeSync.getInstance().getServerTime();
		}

		public boolean equals(Object other)
		{
			if (this == other)
				return true;
			if (other == null || getClass() != other.getClass())
				return false;
			// equals and hashCode use only id, so items sharing an id collapse in sets and maps,
			// and two null ids count as equal and hash to 0.
			return TextUtils.equals(((PurchaseItem)other).id, this.id);
		}

		public int hashCode()
		{
			return this.id != null ? this.id.hashCode() : 0;
		}

	}

}
