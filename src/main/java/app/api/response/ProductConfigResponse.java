/*
 * Product configuration models. Settings combines a map of named Stat entries, a Ratio, two
 * ProductConfigItem lists and a two-level string map. ConfigHolder pairs a Settings with a key
 * string. The response's own payload type is CampaignResponse.CampaignData.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;
import java.util.List;
import java.util.Map;

public class ProductConfigResponse extends BaseResponse<CampaignResponse.CampaignData>
{
	/**
	 * Ratio, Settings and Stat are inner classes that need an enclosing ProductConfigResponse,
	 * while ProductConfigData, ProductConfigItem and ConfigHolder are static.
	 */
	public class Ratio
	{
		@Aliases("")
		public float ratio;

	}

	public class Settings
	{
		@Aliases("")
		public Map<String, Stat> options;
		@Aliases("")
		public Ratio ratioInfo;
		@Aliases("")
		public ProductConfigData namedLists;
		@Aliases("")
		public Map<String, Map<String, String>> nestedOptions = null;

	}

	public static class ProductConfigData
	{
		@Aliases("")
		public List<ProductConfigItem> conversionItems;
		@Aliases("")
		public List<ProductConfigItem> sessionItems;

	}

	public static class ProductConfigItem
	{
		@Aliases("")
		public String productId;
		@Aliases("")
		public String name;

	}

	public class Stat
	{
		@Aliases("")
		public int level;
		@Aliases("")
		public long expireTime;

	}

	public static class ConfigHolder
	{
		@Aliases("")
		public Settings settings = null;
		@Aliases("")
		public String settingsKey = null;

	}

}
