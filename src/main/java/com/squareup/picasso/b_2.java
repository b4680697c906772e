package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Source;
import okio.Okio;

class b_2 extends RequestHandler {
  // Length of the "file:///android_asset/" prefix
  private static final int d = 22;

  private final Context a;

  // Set lazily, only while holding b
  private AssetManager c;
  private final Object b = new Object();

  b_2(Context context) {
    this.a = context;
  }

  static String j(Request request) {
    return request.uri.toString().substring(d);
  }

  @Override public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override public Result load(Request request, int networkPolicy) throws IOException {
    // Fetches the asset manager only on the first load; the recheck under b stops two concurrent
    // first loads from both assigning it.
    if (c == null) {
      synchronized (b) {
        if (c == null) {
          c = a.getAssets();
        }
      }
    }
    Source source = Okio.source(c.open(j(request)));
    return new Result(source, Picasso.LoadedFrom.DISK);
  }
}
