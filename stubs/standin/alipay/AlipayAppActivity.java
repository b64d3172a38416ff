// Stand-in for the Alipay app, which is outside this app and can't be had. It answers the link
// alipays://platformapi/startapp?appId=...&url=<page> as the app does for a face verification: it
// opens the verification page (where the user passes the face scan), and follows the page back to
// the calling app's return link (yunfu://.../jump?...), which it opens.
package standin.alipay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AlipayAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String page = getIntent().getData() == null ? null : getIntent().getData().getQueryParameter("url");
        new Thread() {
            @Override
            public void run() {
                final String back = page == null ? null : open(page);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (back != null && back.length() > 0) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(back)));
                        }
                        finish();
                    }
                });
            }
        }.start();
    }

    /** The page's answer: the link back to the calling app, or null when the page can't be had. */
    private static String open(String page) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
            if (c.getResponseCode() != 200) {
                return null;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8").trim();
        } catch (IOException e) {
            return null;
        }
    }
}
