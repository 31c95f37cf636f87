/*
 * Drives a WebView whose page holds one contenteditable div and a small RE script object, and
 * turns each Java call into a javascript: URL that calls RE. Calls made before the page has loaded
 * are queued in call order and replayed once onPageFinished fires. The page sends the editor's
 * innerHTML back through RichEditorBridge after each input and after each RE.exec or RE.setHtml.
 * That HTML is stored as contents and passed to the listener on the main thread.
 */
package com.dorrafen.psa.activity.journal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Rich text editor of the journal screens: a WebView holding one contenteditable block, driven
 * through document.execCommand. getHtml returns the block's HTML as last reported by the page;
 * images are inserted as &lt;img id="img{index}"&gt; so the caret can later be put after one of
 * them by index.
 */
public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * The #editor:empty:before rule shows the placeholder attribute while the div is empty.
     * RE.exec focuses the editor before execCommand and then reports the new HTML, so formatting
     * calls also reach the listener.
     */
    private static final String PAGE = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;}"
            + "#editor{outline:0;min-height:100px;word-wrap:break-word;}"
            + "#editor img{max-width:100%;}"
            + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e;}</style></head>"
            + "<body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var RE={};RE.editor=document.getElementById('editor');"
            + "RE.changed=function(){RichEditorBridge.onTextChange(RE.editor.innerHTML);};"
            + "RE.editor.addEventListener('input',RE.changed);"
            + "RE.exec=function(c,a){RE.editor.focus();document.execCommand(c,false,a);RE.changed();};"
            + "RE.setHtml=function(h){RE.editor.innerHTML=decodeURIComponent(h.replace(/\\+/g,'%20'));RE.changed();};"
            + "RE.insertImage=function(u,a,i){RE.exec('insertHTML','<img id=\"img'+i+'\" src=\"'+u+'\" alt=\"'+a+'\"/><br/>');};"
            + "RE.focusImage=function(i){RE.editor.focus();var img=document.getElementById('img'+i);"
            + "var r=document.createRange();if(img){r.setStartAfter(img);}else{r.selectNodeContents(RE.editor);r.collapse(false);}"
            + "r.collapse(true);var s=window.getSelection();s.removeAllRanges();s.addRange(r);};"
            + "</script></body></html>";

    /**
     * setHtml sets this at once, so getHtml returns the new HTML before the page has reported it.
     * Later bridge reports overwrite it.
     */
    private String contents = "";
    /**
     * Stays false until onPageFinished; until then exec queues scripts in pending instead of
     * running them.
     */
    private boolean ready = false;
    /**
     * Scripts issued before the page finished loading, kept in the order they were called.
     */
    private final List<String> pending = new ArrayList<String>();
    private OnTextChangeListener textChangeListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RichEditor(Context context) {
        super(context);
        init();
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // ready is set before the replay, so exec calls made from now on go straight to
                // loadUrl. The queue is cleared after every queued script has been sent.
                ready = true;
                for (String script : pending) {
                    loadUrl("javascript:" + script);
                }
                pending.clear();
            }
        });
        // The asset base URL makes the app's asset folder the root for relative paths in the
        // editor's HTML.
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    private class Bridge {
        @JavascriptInterface
        public void onTextChange(final String html) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    contents = html;
                    if (textChangeListener != null) {
                        textChangeListener.onTextChange(html);
                    }
                }
            });
        }
    }

    private void exec(String script) {
        if (ready) {
            loadUrl("javascript:" + script);
        } else {
            pending.add(script);
        }
    }

    private static String quote(String text) {
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again. For example it's becomes 'it\'s' and a\b becomes 'a\\b'.
        return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private static String colorHex(int color) {
        // Drops the alpha byte: 0xFF336699 becomes "#336699", and 0x80000000 gives "#000000".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public String getHtml() {
        return contents;
    }

    public void setHtml(String html) {
        if (html == null) {
            html = "";
        }
        contents = html;
        try {
            // The HTML is URL-encoded, so spaces become +, and then each % is turned into %25. The
            // page maps + back to %20 and runs decodeURIComponent. For "a b<" the script receives
            // 'a+b%253C'.
            exec("RE.setHtml(" + quote(URLEncoder.encode(html, "UTF-8").replace("%", "%25")) + ");");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setPlaceholder(String placeholder) {
        exec("RE.editor.setAttribute('placeholder'," + quote(placeholder) + ");");
    }

    public void setEditorHeight(int px) {
        // Sets min-height only, so the editor still grows with its content.
        exec("RE.editor.style.minHeight='" + px + "px';");
    }

    public void setEditorFontSize(int px) {
        exec("RE.editor.style.fontSize='" + px + "px';");
    }

    public void setEditorFontColor(int color) {
        exec("RE.editor.style.color='" + colorHex(color) + "';");
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // CSS padding shorthand runs top, right, bottom, left, so setPadding(10, 20, 30, 40) sends
        // '20px 30px 40px 10px'. The view's own padding is also set through super.
        exec("RE.editor.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
    }

    public void setBold() {
        exec("RE.exec('bold');");
    }

    public void setItalic() {
        exec("RE.exec('italic');");
    }

    public void setUnderline() {
        exec("RE.exec('underline');");
    }

    public void setStrikeThrough() {
        exec("RE.exec('strikeThrough');");
    }

    public void setIndent() {
        exec("RE.exec('indent');");
    }

    public void setOutdent() {
        exec("RE.exec('outdent');");
    }

    public void setBullets() {
        exec("RE.exec('insertUnorderedList');");
    }

    public void setNumbers() {
        exec("RE.exec('insertOrderedList');");
    }

    public void setAlignLeft() {
        exec("RE.exec('justifyLeft');");
    }

    public void setAlignCenter() {
        exec("RE.exec('justifyCenter');");
    }

    public void setAlignRight() {
        exec("RE.exec('justifyRight');");
    }

    /**
     * HTML font size step, 1 (smallest) to 7.
     */
    public void setFontSize(int fontSize) {
        // Out-of-range steps are clamped: 0 sends '1' and 9 sends '7'.
        exec("RE.exec('fontSize','" + Math.max(1, Math.min(7, fontSize)) + "');");
    }

    public void setTextColor(int color) {
        exec("RE.exec('foreColor','" + colorHex(color) + "');");
    }

    public void setTextBackgroundColor(int color) {
        exec("RE.exec('hiliteColor','" + colorHex(color) + "');");
    }

    /**
     * Inserts an image (a URL or a data: URI) at the caret, tagged with the given index.
     */
    public void insertImage(String url, String alt, int index) {
        // The page inserts <img id="img{index}"> followed by a <br/>. If an index is reused, two
        // images share one id and focusImage finds the first of them.
        exec("RE.insertImage(" + quote(url) + "," + quote(alt) + "," + index + ");");
    }

    /**
     * Puts the caret right after the image with the given index, or at the end when there is none.
     */
    public void focusImage(int index) {
        // The page starts a range right after the image and collapses it there. With no such id it
        // selects the whole editor and collapses to its end.
        exec("RE.focusImage(" + index + ");");
    }
}
