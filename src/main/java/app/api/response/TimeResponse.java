/*
 * Response whose payload is a single integer time value.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;

public class TimeResponse extends BaseResponse<TimeResponse.TimeData>
{
	public static class TimeData
	{
		@Aliases("")
		public int time;

	}

}
