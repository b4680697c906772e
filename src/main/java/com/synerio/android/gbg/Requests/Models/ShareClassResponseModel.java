package com.synerio.android.gbg.Requests.Models;

/**
 * Nothing in the body is read; only a non-null body counts.
 */
public class ShareClassResponseModel {
}
