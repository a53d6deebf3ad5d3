// Plain stand-in for the Trustlook SDK's Region (which cloud-scan service to use): the real SDK is not served here.
package com.trustlook.sdk.data;

public enum Region {
    INTL
}
