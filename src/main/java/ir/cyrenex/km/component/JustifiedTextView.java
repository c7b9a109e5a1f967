package ir.cyrenex.km.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows a text, which may hold HTML, as a right-to-left page with justified paragraphs. Each
 * setter rebuilds the page with the current text, colour and size.
 */
public class JustifiedTextView extends WebView {

    private static final String PAGE = "<html><body dir=\"rtl\" style=\"text-align:justify;color:#%06X;font-size:%dpx;\">%s</body></html>";

    private String text = "";
    private int textColor = Color.BLACK;
    private int textSize = 20;

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setText(String text) {
        this.text = text;
        reloadPage();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        reloadPage();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        reloadPage();
    }

    private void reloadPage() {
        loadDataWithBaseURL(null, String.format(PAGE, textColor & 0xFFFFFF, textSize, text), "text/html", "utf-8", null);
    }
}
