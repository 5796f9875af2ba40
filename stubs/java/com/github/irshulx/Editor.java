// Stand-in for the laser-native-editor (com.github.irshulx), not served by any registry here.
// Only what community/CommunityAddNewActivity calls; own code written from that caller.
package com.github.irshulx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.irshulx.models.EditorControl;
import com.github.irshulx.models.EditorTextStyle;
import com.github.irshulx.models.EditorType;
import com.github.irshulx.models.OGMeta;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A vertical list of blocks, each child tagged with its EditorControl: text (EditText), image, divider, list,
 * link preview. getContentAsHTML() writes them as &lt;p data-tag="input"&gt;, &lt;div data-tag="img"&gt;&lt;img src="…" /&gt;&lt;/div&gt;,
 * &lt;hr data-tag="hr" /&gt;, &lt;ul|ol data-tag=…&gt;&lt;li&gt;, &lt;p data-tag="input"&gt;&lt;a href="…"&gt;; render(html) reads that back.
 * Pictures come from openImagePicker() (request code 1); each image block asks the listener to upload it.
 */
public class Editor extends LinearLayout {
    private static final int PICK_IMAGES = 1;
    private static final Pattern BLOCK = Pattern.compile("<hr[^>]*>|<(p|h[1-3]|div|ul|ol)\\b([^>]*)>(.*?)</\\1>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern SRC = Pattern.compile("<img[^>]*src=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern LI = Pattern.compile("<li[^>]*>(.*?)</li>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern LINK = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern INDENT = Pattern.compile("margin-left:\\s*(\\d+)px");

    /** Index of the image block last tapped, -1 before. */
    public int selectedImageIndex = -1;

    private EditorListener listener;
    private boolean adminRole;
    private int dividerLayout = R.layout.tmpl_divider_layout, listItemLayout = R.layout.tmpl_list_item, imageLayout;
    private final Map<Integer, Typeface> headingFaces = new HashMap<>(), contentFaces = new HashMap<>();
    private final InputExtensions inputExtensions = new InputExtensions();
    private View current;               // the text field that last had focus
    private String defaultImage = "";   // the thumbnail an admin picked

    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setEditorListener(EditorListener listener) { this.listener = listener; }
    /** An admin may long-press an uploaded image to make it the post's thumbnail. */
    public void setAdminRole(boolean adminRole) { this.adminRole = adminRole; }
    public void setDividerLayout(int layout) { dividerLayout = layout; }
    public void setEditorImageLayout(int layout) { imageLayout = layout; }
    public void setListItemLayout(int layout) { listItemLayout = layout; }
    public void setHeadingTypeface(Map<Integer, String> assetPaths) { loadFaces(assetPaths, headingFaces); }
    public void setContentTypeface(Map<Integer, String> assetPaths) { loadFaces(assetPaths, contentFaces); }
    public InputExtensions getInputExtensions() { return inputExtensions; }

    public class InputExtensions {
        /** A text block at index (kept within 0..child count), focused. */
        public EditText insertEditText(int index, String hint, CharSequence text) {
            EditText et = newText(hint, text);
            addView(et, Math.max(0, Math.min(index, getChildCount())));
            et.requestFocus();
            return et;
        }
    }

    /** An empty editor gets one text block. */
    public void render() {
        if (getChildCount() == 0) inputExtensions.insertEditText(0, "내용을 입력하세요.", null);
    }

    /** Loads HTML (as getContentAsHTML writes it) for editing; each image is handed to onUpload(null, uuid, src). */
    public void render(String html) {
        removeAllViews();
        html = html == null ? "" : html;
        Matcher m = BLOCK.matcher(html);
        boolean found = false;
        Map<String, String> images = new LinkedHashMap<>();   // uuid -> src
        while (m.find()) {
            found = true;
            String tag = m.group(1) == null ? "hr" : m.group(1).toLowerCase(), body = m.group(3);
            Matcher src = SRC.matcher(body == null ? "" : body), a = LINK.matcher(body == null ? "" : body.trim());
            if (tag.equals("hr")) {
                addBlock(LayoutInflater.from(getContext()).inflate(dividerLayout, this, false), EditorType.hr, getChildCount());
            } else if (tag.equals("div") && src.find()) {
                String url = Html.fromHtml(src.group(1)).toString();
                images.put(control(addImage(null, url, getChildCount())).uuid, url);
            } else if (tag.equals("ul") || tag.equals("ol")) {
                LinearLayout list = newList(tag.equals("ol"));
                addView(list);
                for (Matcher li = LI.matcher(body); li.find(); )
                    addListItem(list, list.getChildCount(), Html.fromHtml(li.group(1)).toString());
            } else if (a.matches()) {
                addLink(new OGMeta(Html.fromHtml(a.group(1)).toString(), Html.fromHtml(a.group(2)).toString(), ""), getChildCount());
            } else {
                EditText et = newText(null, Html.fromHtml(body).toString());
                EditorControl c = (EditorControl) et.getTag();
                c.heading = tag.startsWith("h") ? tag.charAt(1) - '0' : 0;
                c.italic = body.toLowerCase().contains("<i>");
                Matcher indent = INDENT.matcher(m.group(2));
                c.indent = indent.find() ? Integer.parseInt(indent.group(1)) / 24 : 0;
                applyStyle(et, c);
                addView(et);
            }
        }
        if (!found && html.trim().length() > 0) addView(newText(null, Html.fromHtml(html).toString().trim()));
        if (getChildCount() == 0 || control(getChildAt(getChildCount() - 1)).Type != EditorType.input)
            addView(newText(null, null));
        if (listener == null) return;
        for (Map.Entry<String, String> image : images.entrySet()) listener.onUpload(null, image.getKey(), image.getValue());
        listener.onContentImagesDownloadComplete();
    }

    public void updateTextStyle(EditorTextStyle style) {
        if (!(current instanceof EditText) || current.getParent() != this) return;
        EditorControl c = control(current);
        switch (style) {
            case H1: case H2: case H3:
                int h = style.ordinal() + 1;
                c.heading = c.heading == h ? 0 : h;
                break;
            case ITALIC: c.italic = !c.italic; break;
            case INDENT: c.indent++; break;
            case OUTDENT: c.indent = Math.max(0, c.indent - 1); break;
        }
        applyStyle((EditText) current, c);
    }

    public void insertDivider() {
        int at = insertIndex();
        addBlock(LayoutInflater.from(getContext()).inflate(dividerLayout, this, false), EditorType.hr, at);
        focusTextAt(at + 1);
    }

    public void insertList(boolean ordered) {
        int at = insertIndex();
        LinearLayout list = newList(ordered);
        addView(list, at);
        if (at + 1 >= getChildCount() || control(getChildAt(at + 1)).Type != EditorType.input) addView(newText(null, null), at + 1);
        addListItem(list, 0, "").requestFocus();
    }

    /** Opens the picker; the activity gets the pictures in onActivityResult(1, …) through Matisse.obtainResult. */
    public void openImagePicker() {
        Context ctx = getContext();
        while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) ctx = ((ContextWrapper) ctx).getBaseContext();
        Matisse.from((Activity) ctx).choose(MimeType.ofImage()).maxSelectable(10).forResult(PICK_IMAGES);
    }

    /** Asks for an address, reads the page's og:title / og:image, then calls the listener's onOGPFetchResult. */
    public void insertLink() {
        askText("링크 추가", "https://", url -> {
            final String u = url.contains("://") ? url : "http://" + url;
            new Thread(() -> {
                OGMeta meta = fetchPreview(u);
                post(() -> {
                    if (listener != null) listener.onOGPFetchResult(meta);
                    else insertImage(null, meta);
                });
            }).start();
        });
    }

    /** Asks for a place and adds a link to it on a map. */
    public void insertMap() {
        askText("지도 추가", "장소", place -> insertImage(null, new OGMeta("https://maps.google.com/?q=" + Uri.encode(place), place, "")));
    }

    public void clearAllContents() {
        while (getChildCount() > 0) removeBlock(getChildAt(0));
        selectedImageIndex = -1;
        render();
    }

    /** A picture: an image block, handed to the listener's onUpload(bitmap, uuid, ""). */
    public void insertImage(Bitmap bitmap) {
        int at = insertIndex();
        View v = addImage(bitmap, null, at);
        focusTextAt(at + 1);
        if (listener != null) listener.onUpload(bitmap, control(v).uuid, "");
    }

    /** A link preview: its picture (uploaded like insertImage(bitmap)), if any, then the link. */
    public void insertImage(Bitmap bitmap, OGMeta meta) {
        int at = insertIndex();
        View image = bitmap == null ? null : addImage(bitmap, null, at++);
        addLink(meta, at);
        focusTextAt(at + 1);
        if (image != null && listener != null) listener.onUpload(bitmap, control(image).uuid, "");
    }

    public void onImageUploadComplete(String url, String uuid) {
        View v = imageByUuid(uuid);
        if (v == null) return;
        control(v).path = url == null || url.length() == 0 ? null : url;
        status(v, control(v).path == null ? "업로드 실패" : null);
    }

    public void onImageUploadFailed(String uuid) {
        View v = imageByUuid(uuid);
        if (v != null) status(v, "업로드 실패");
    }

    public boolean isEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (control(v).Type != EditorType.input || ((EditText) v).length() > 0) return false;
        }
        return true;
    }

    public int getImageCount() {
        int n = 0;
        for (int i = 0; i < getChildCount(); i++) if (control(getChildAt(i)).Type == EditorType.img) n++;
        return n;
    }

    /** True when every image block has its server URL. */
    public boolean isValidPathAllUploadedImages() {
        for (int i = 0; i < getChildCount(); i++) {
            EditorControl c = control(getChildAt(i));
            if (c.Type == EditorType.img && c.path == null) return false;
        }
        return true;
    }

    public String getContentAsHTML() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            EditorControl c = control(v);
            switch (c.Type) {
                case input:
                    if (((EditText) v).length() == 0) break;
                    String tag = c.heading > 0 ? "h" + c.heading : "p", text = encode(((EditText) v).getText());
                    sb.append('<').append(tag).append(" data-tag=\"input\"")
                            .append(c.indent > 0 ? " style=\"margin-left:" + c.indent * 24 + "px\"" : "").append('>')
                            .append(c.italic ? "<i>" + text + "</i>" : text).append("</").append(tag).append('>');
                    break;
                case img:
                    sb.append("<div data-tag=\"img\"><img src=\"").append(c.path == null ? "" : encode(c.path)).append("\" /></div>");
                    break;
                case hr:
                    sb.append("<hr data-tag=\"hr\" />");
                    break;
                case ul: case ol:
                    sb.append('<').append(c.Type).append(" data-tag=\"").append(c.Type).append("\">");
                    LinearLayout list = (LinearLayout) v;
                    for (int j = 0; j < list.getChildCount(); j++)
                        sb.append("<li>").append(encode(((EditText) list.getChildAt(j).findViewById(R.id.txtText)).getText())).append("</li>");
                    sb.append("</").append(c.Type).append('>');
                    break;
                case link:
                    sb.append("<p data-tag=\"input\"><a href=\"").append(encode(c.meta.getUrl())).append("\">")
                            .append(encode(c.meta.getTitle())).append("</a></p>");
                    break;
            }
        }
        return sb.toString();
    }

    // ---- blocks ----

    private static EditorControl control(View v) { return (EditorControl) v.getTag(); }

    private static String encode(CharSequence s) { return TextUtils.htmlEncode(s.toString()).replace("\n", "<br>"); }

    private View addBlock(View v, EditorType type, int at) {
        v.setTag(new EditorControl(type));
        addView(v, at);
        return v;
    }

    /** Where a new block goes: after the focused block (in place of it when it is an empty text), else at the end. */
    private int insertIndex() {
        View v = current;
        while (v != null && v.getParent() != this) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) return getChildCount();
        return v instanceof EditText && ((EditText) v).length() == 0 ? indexOfChild(v) : indexOfChild(v) + 1;
    }

    /** Focuses the text block at index, adding an empty one there when the block is not a text. */
    private void focusTextAt(int index) {
        if (index >= getChildCount() || control(getChildAt(index)).Type != EditorType.input) addView(newText(null, null), index);
        getChildAt(index).requestFocus();
    }

    private void removeBlock(View v) {
        EditorControl c = control(v);
        if (c.Type == EditorType.img && c.path != null && c.path.equals(defaultImage)) {
            defaultImage = "";
            if (listener != null) listener.onSetDefaultImageChanged("");
        }
        removeView(v);
    }

    private EditText newText(String hint, CharSequence text) {
        final EditText et = new EditText(getContext());
        et.setBackground(null);
        et.setHint(hint);
        et.setText(text);
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        EditorControl c = new EditorControl(EditorType.input);
        et.setTag(c);
        applyStyle(et, c);
        watch(et);
        // backspace at the start: removes the block above, or this empty text when a text is above
        et.setOnKeyListener((v, code, ev) -> {
            int i = indexOfChild(et);
            if (code != KeyEvent.KEYCODE_DEL || ev.getAction() != KeyEvent.ACTION_DOWN || i <= 0
                    || et.getSelectionStart() != 0 || et.getSelectionEnd() != 0) return false;
            View above = getChildAt(i - 1);
            if (control(above).Type != EditorType.input) removeBlock(above);
            else if (et.length() == 0) { removeView(et); above.requestFocus(); }
            else return false;
            return true;
        });
        return et;
    }

    private void watch(final EditText et) {
        et.setOnFocusChangeListener((v, has) -> { if (has) current = et; });
        et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { if (listener != null) listener.onTextChanged(et, s); }
        });
    }

    private void applyStyle(EditText et, EditorControl c) {
        et.setTextSize(c.heading == 0 ? 16 : 32 - 4 * c.heading);
        Typeface face = (c.heading > 0 ? headingFaces : contentFaces).get(c.italic ? Typeface.ITALIC : Typeface.NORMAL);
        if (face != null) et.setTypeface(face);
        else et.setTypeface(null, (c.heading > 0 ? Typeface.BOLD : 0) | (c.italic ? Typeface.ITALIC : 0));
        int pad = dp(8);
        et.setPadding(pad + c.indent * dp(24), pad, pad, pad);
    }

    private void loadFaces(Map<Integer, String> assetPaths, Map<Integer, Typeface> into) {
        into.clear();
        for (Map.Entry<Integer, String> e : assetPaths.entrySet()) {
            try {
                into.put(e.getKey(), Typeface.createFromAsset(getContext().getAssets(), e.getValue()));
            } catch (RuntimeException notInAssets) {
                // the system font is used
            }
        }
    }

    private View addImage(Bitmap bitmap, String src, int at) {
        final View v = imageLayout != 0 ? LayoutInflater.from(getContext()).inflate(imageLayout, this, false) : new ImageView(getContext());
        ImageView iv = v instanceof ImageView ? (ImageView) v : (ImageView) v.findViewById(R.id.imageView);
        if (v instanceof ImageView) iv.setAdjustViewBounds(true);
        if (bitmap != null) iv.setImageBitmap(bitmap);
        else if (src != null && src.length() > 0) Glide.with(getContext()).load(src).into(iv);
        final EditorControl c = (EditorControl) addBlock(v, EditorType.img, at).getTag();
        c.uuid = UUID.randomUUID().toString();
        status(v, "업로드 중...");
        View remove = v.findViewById(R.id.btn_remove);
        if (remove != null) remove.setOnClickListener(x -> removeBlock(v));
        v.setOnClickListener(x -> {
            selectedImageIndex = indexOfChild(v);
            if (listener != null) listener.onImageClicked(c.path);
        });
        v.setOnLongClickListener(x -> {
            if (!adminRole || c.path == null || listener == null) return false;
            defaultImage = c.path.equals(defaultImage) ? "" : c.path;
            listener.onSetDefaultImageChanged(defaultImage);
            return true;
        });
        return v;
    }

    private static void status(View image, String text) {
        TextView label = image.findViewById(R.id.lblStatus);
        if (label == null) return;
        label.setText(text);
        label.setVisibility(text == null ? GONE : VISIBLE);
    }

    private View imageByUuid(String uuid) {
        for (int i = 0; i < getChildCount(); i++) {
            EditorControl c = control(getChildAt(i));
            if (c.Type == EditorType.img && c.uuid.equals(uuid)) return getChildAt(i);
        }
        return null;
    }

    private void addLink(final OGMeta meta, int at) {
        TextView tv = new TextView(getContext());
        tv.setText(meta.getTitle().equals(meta.getUrl()) ? meta.getUrl() : meta.getTitle() + "\n" + meta.getUrl());
        tv.setPadding(dp(12), dp(8), dp(12), dp(8));
        tv.setBackgroundColor(0xFFEEF4FA);
        tv.setTextColor(0xFF1565C0);
        tv.setOnClickListener(x -> { if (listener != null) listener.onUrlLinkClicked(meta.getUrl()); });
        ((EditorControl) addBlock(tv, EditorType.link, at).getTag()).meta = meta;
    }

    private LinearLayout newList(boolean ordered) {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        list.setTag(new EditorControl(ordered ? EditorType.ol : EditorType.ul));
        return list;
    }

    /** A list item; "next" on it adds the next item, or on an empty item ends the list. */
    private EditText addListItem(final LinearLayout list, int at, String text) {
        final View item = LayoutInflater.from(getContext()).inflate(listItemLayout, list, false);
        final EditText et = item.findViewById(R.id.txtText);
        et.setText(text);
        watch(et);
        et.setOnEditorActionListener((v, action, ev) -> {
            if (et.length() > 0) {
                addListItem(list, list.indexOfChild(item) + 1, "").requestFocus();
                return true;
            }
            int next = indexOfChild(list) + 1;
            list.removeView(item);
            if (list.getChildCount() == 0) { removeView(list); next--; }
            else renumber(list);
            focusTextAt(next);
            return true;
        });
        list.addView(item, at);
        renumber(list);
        return et;
    }

    private void renumber(LinearLayout list) {
        boolean ordered = control(list).Type == EditorType.ol;
        for (int i = 0; i < list.getChildCount(); i++)
            ((TextView) list.getChildAt(i).findViewById(R.id.lblOrder)).setText(ordered ? (i + 1) + "." : "•");
    }

    // ---- dialogs and the link preview ----

    private interface TextCallback { void onText(String text); }

    private void askText(String title, String hint, final TextCallback done) {
        final EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setSingleLine(true);
        new AlertDialog.Builder(getContext()).setTitle(title).setView(input)
                .setPositiveButton("확인", (d, w) -> {
                    String text = input.getText().toString().trim();
                    if (text.length() > 0) done.onText(text);
                })
                .setNegativeButton("취소", null).show();
    }

    /** Runs off the UI thread: the page's og:title (or title) and og:image saved to the cache dir; the address alone on failure. */
    private OGMeta fetchPreview(String url) {
        String title = url, image = "";
        try {
            String page = new String(read(new URL(url).openStream(), 256 * 1024), "UTF-8");
            String t = ogTag(page, "og:title");
            Matcher m = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
            if (t == null && m.find()) t = m.group(1);
            if (t != null && t.trim().length() > 0) title = Html.fromHtml(t).toString().trim();
            String img = ogTag(page, "og:image");
            if (img != null) {
                File file = new File(getContext().getCacheDir(), "og_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(read(new URL(new URL(url), Html.fromHtml(img).toString()).openStream(), 16 * 1024 * 1024));
                }
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), o);
                if (o.outWidth > 0) image = file.getPath();
            }
        } catch (Exception e) {
            // no preview: the link is shown by its address
        }
        return new OGMeta(url, title, image);
    }

    private static String ogTag(String page, String property) {
        for (Matcher m = Pattern.compile("<meta[^>]*>", Pattern.CASE_INSENSITIVE).matcher(page); m.find(); ) {
            String tag = m.group();
            if (!tag.contains("\"" + property + "\"") && !tag.contains("'" + property + "'")) continue;
            Matcher c = Pattern.compile("content=[\"']([^\"']*)").matcher(tag);
            if (c.find()) return c.group(1);
        }
        return null;
    }

    private static byte[] read(InputStream in, int max) throws java.io.IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; out.size() < max && (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private int dp(int v) { return (int) (v * getResources().getDisplayMetrics().density); }
}
