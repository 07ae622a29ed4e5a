/*
 * Gson fills the common status fields and a list of ChatMessage objects from "data"; the list is
 * null, not empty, when that key is missing.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;
import com.developer.mansour.oneminute.ui.models.ChatMessage;

import java.util.ArrayList;

/**
 * The chat messages of one order under "data", oldest first.
 */
public class MessagesResponse extends CommonResponse {

    private ArrayList<ChatMessage> data;

    public ArrayList<ChatMessage> getData() {
        return data;
    }

    public void setData(ArrayList<ChatMessage> data) {
        this.data = data;
    }
}
