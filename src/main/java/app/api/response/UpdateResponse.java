/*
 * Models for an update notice. UpdateData holds an active flag, version and time bounds, display
 * text, and a PackageInfo that describes a download with its checksum and delivery flags. It also
 * holds a ZipInfo and embedded ProductConfigResponse.Settings and CampaignResponse.CampaignConfig
 * objects, which are inner classes and need enclosing instances.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;

public class UpdateResponse extends BaseResponse<UpdateResponse.UpdateData>
{
	public static class PackageInfo
	{
		@Aliases("")
		public String ver;
		@Aliases("")
		public String fileName;
		@Aliases("")
		public String md5;
		@Aliases("")
		public String checksumType;
		@Aliases("")
		public String url;
		@Aliases("")
		public boolean forceUpdate;
		@Aliases("")
		public boolean wifiOnly;
		@Aliases("")
		public boolean silent;

	}

	public static class UpdateData
	{
		@Aliases("")
		public boolean active;
		@Aliases("")
		public int minVersion;
		@Aliases("")
		public int maxVersion;
		@Aliases("")
		public int startTime;
		@Aliases("")
		public int endTime;
		@Aliases("")
		public String title;
		@Aliases("")
		public String content;
		@Aliases("")
		public String buttonText;
		@Aliases("")
		public ZipInfo zipInfo;
		/**
		 * These three fields are declared as Object, so they carry no fixed type and readers must
		 * check before casting.
		 */
		@Aliases("")
		public Object extraA;
		@Aliases("")
		public Object extraB;
		@Aliases("")
		public Object extraC;
		@Aliases("")
		public String channel;
		@Aliases("")
		public PackageInfo packageInfo;
		@Aliases("")
		public String action;
		@Aliases("")
		public String target;
		@Aliases("")
		public float progress;
		@Aliases("")
		public int sortOrder;
		@Aliases("")
		public String groupKey;
		@Aliases("")
		public int revision;
		@Aliases("")
		public int priority;
		@Aliases("")
		public String label;
		@Aliases("")
		public String tag;
		@Aliases("")
		public String uid;
		@Aliases("")
		public ProductConfigResponse.Settings settings;
		/**
		 * Starts as null. CampaignConfig.merge reads fields of its other argument directly, so
		 * check this value before passing it there.
		 */
		@Aliases("")
		public CampaignResponse.CampaignConfig campaignConfig = null;
		@Aliases("")
		public String extraKey = null;

	}

	public static class ZipInfo
	{
		@Aliases("")
		public String zip;
		@Aliases("")
		public int zipCount;
		@Aliases("")
		public String zipKey;
		@Aliases("")
		public int zipSize;

	}

}
