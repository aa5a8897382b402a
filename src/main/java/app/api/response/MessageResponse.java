/*
 * Response whose payload is a single message string.
 */
package app.api.response;

import app.annotations.Aliases;
import api.BaseResponse;

public class MessageResponse extends BaseResponse<MessageResponse.MessageData>
{
	public static class MessageData
	{
		@Aliases("")
		public String message;

	}

}
