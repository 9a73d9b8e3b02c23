// Stand-in for the cross-promotion and analytics SDK, which is not served here: one entry of the
// promoted apps' list; the project reads none of its fields.
package com.smartcross.app.models;

public class PushMsgContentSmartCrossList {
}
