// Stand-in for zendesk.support.request.RequestActivity of the Zendesk Support SDK (not served by the
// registry): a plain support screen, built in code, that shows the identity set on Zendesk.INSTANCE and the
// tags the request was opened with.
package zendesk.support.request;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import zendesk.core.AnonymousIdentity;
import zendesk.core.Identity;
import zendesk.core.Zendesk;

public class RequestActivity extends Activity {

    static final String EXTRA_TAGS = "zendesk.support.request.TAGS";

    public static RequestUiConfig.Builder builder() {
        return new RequestUiConfig.Builder();
    }

    /**
     * Builds a plain read-only screen listing the identity's name, e-mail and the tags. The SDK's
     * RequestActivity instead shows a form for writing and sending a support request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Support");

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        Identity identity = Zendesk.INSTANCE.getIdentity();
        String name = null;
        String email = null;
        if (identity instanceof AnonymousIdentity) {
            name = ((AnonymousIdentity) identity).getName();
            email = ((AnonymousIdentity) identity).getEmail();
        }
        addLine(content, "Name: " + (name == null ? "anonymous" : name));
        addLine(content, "E-mail: " + (email == null ? "-" : email));

        ArrayList<String> tags = getIntent().getStringArrayListExtra(EXTRA_TAGS);
        addLine(content, "Tags:");
        if (tags != null) {
            for (String tag : tags) {
                addLine(content, tag);
            }
        }

        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    private void addLine(LinearLayout content, String text) {
        TextView line = new TextView(this);
        line.setText(text);
        content.addView(line);
    }
}
