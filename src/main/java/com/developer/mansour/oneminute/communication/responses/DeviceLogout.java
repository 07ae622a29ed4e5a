/*
 * Declares no members of its own, so it carries only what CommonResponse defines.
 */
package com.developer.mansour.oneminute.communication.responses;

import com.developer.mansour.oneminute.communication.CommonResponse;

public class DeviceLogout extends CommonResponse {

}
