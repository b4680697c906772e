// Stand-in for zendesk.support.request.RequestUiConfig and its Builder of the Zendesk Support SDK (not served
// by the registry): show(context) opens the stand-in's RequestActivity with the tags.
package zendesk.support.request;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class RequestUiConfig {

    public static class Builder {

        private final ArrayList<String> tags = new ArrayList<>();

        public Builder withTags(List<String> tags) {
            this.tags.clear();
            this.tags.addAll(tags);
            return this;
        }

        public void show(Context context) {
            Intent intent = new Intent(context, RequestActivity.class);
            intent.putStringArrayListExtra(RequestActivity.EXTRA_TAGS, tags);
            context.startActivity(intent);
        }
    }
}
