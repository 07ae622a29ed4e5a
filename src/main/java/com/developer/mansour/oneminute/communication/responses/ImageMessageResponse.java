/*
 * Adds one ChatMessage payload to the common response fields.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.ui.models.ChatMessage;

public class ImageMessageResponse extends CommonResponse {

    /**
     * The field is package-private, so code in this package can reach it directly without the
     * accessors.
     */
    ChatMessage data;

    public ChatMessage getData() {
        return data;
    }

    public void setData(ChatMessage data) {
        this.data = data;
    }
}
