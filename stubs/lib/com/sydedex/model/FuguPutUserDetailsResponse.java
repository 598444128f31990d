// Stand-in for the chat SDK's com.sydedex.model.FuguPutUserDetailsResponse: the answer to the chat login.
package com.sydedex.model;

import com.sydedex.CaptureUserData;

public class FuguPutUserDetailsResponse {
    private final CaptureUserData data;

    public FuguPutUserDetailsResponse(CaptureUserData data) {
        this.data = data;
    }

    public CaptureUserData getData() {
        return data;
    }
}
