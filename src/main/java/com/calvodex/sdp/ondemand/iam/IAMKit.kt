/*
 * Interface implemented by IAMOAuth2SdkImpl; neither it nor its nested interface declares members.
 */
package com.calvodex.sdp.ondemand.iam

interface IAMKit {
    interface IAMTokenCallback{
    }
}
