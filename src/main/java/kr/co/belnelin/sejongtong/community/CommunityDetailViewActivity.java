/*
 * Shows one community post. onCreate first fills the views from extras passed by the list, then
 * fetches the full post by board and content numbers. A successful fetch redraws every field,
 * keeps the post in bbsContent, and shows the edit button only when the logged-in member number
 * equals the writer number. The edit button opens CommunityAddNewActivity with the stored post's
 * fields under request code 1001, and a RESULT_OK return fetches the post again. Images in the
 * HTML body load through Glide into LevelListDrawable frames, which are resized once loaded and
 * the text is re-set so it lays out again.
 */
package kr.co.belnelin.sejongtong.community;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.AccountData;
import kr.co.belnelin.sejongtong.data.BBSListData;

/**
 * 게시글 보기. 목록에서 받은 값으로 먼저 보여주고, 서버의 글(GetBoardContents)로 갱신한다.
 * 작성자 본인에게만 수정 버튼을 보인다.
 */
public class CommunityDetailViewActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both numbers default to 0 when the extras are missing and are sent as-is to
     * GetBoardContents.
     */
    private int boardSeq;
    private int contentSeq;
    private BBSListData.BBSListItem bbsContent = null;     // 서버에서 읽은 글

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_detail_view);

        Intent intent = getIntent();
        boardSeq = intent.getIntExtra("BCODE", 0);
        contentSeq = intent.getIntExtra("CCODE", 0);

        ((ImageButton) findViewById(R.id.backBtn)).setOnClickListener(this);
        findViewById(R.id.btn_content_modify).setOnClickListener(this);

        // The intent values let the screen show content before the server replies.
        showContent(intent.getStringExtra("CATEGORYNAME"), intent.getStringExtra("SUBJECT"), intent.getStringExtra("WRITER"),
                intent.getStringExtra("PROFILE"), intent.getStringExtra("DTTM"), intent.getStringExtra("CONTENT"), intent.getStringExtra("CCOUNT"));

        new AsyncGetBBSContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showContent(String categoryName, String subject, String writer, String profile, String regDate, String contentHtml, String commentCount) {
        ((TextView) findViewById(R.id.tv_category)).setText(categoryName);
        ((TextView) findViewById(R.id.tv_subject)).setText(subject);
        ((TextView) findViewById(R.id.writerTv)).setText(writer);
        ((TextView) findViewById(R.id.tv_reg_date)).setText(regDate);
        TextView content = findViewById(R.id.tvContent);
        // The image getter is called once for each img tag with its src. A null body becomes "".
        content.setText(contentHtml == null ? "" : Html.fromHtml(contentHtml, Html.FROM_HTML_MODE_LEGACY, source -> picture(content, source), null));
        ((TextView) findViewById(R.id.tv_comment_count)).setText("댓글 " + commentCount);

        ImageView profileImage = findViewById(R.id.iv_pf_image);
        // A null or empty profile URL shows the bundled default image.
        if (profile != null && profile.length() > 0) {
            Glide.with(this).load(profile).into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.naver_default_profile);
        }
    }

    /** 본문의 그림: Glide가 읽어오면 글 폭에 맞춰 보여준다. */
    private Drawable picture(final TextView content, String source) {
        // The frame is returned at once with no drawable and empty bounds, because Html needs a
        // Drawable synchronously. It draws nothing until Glide fills it.
        final LevelListDrawable frame = new LevelListDrawable();
        Glide.with(this).load(source).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable loaded, Transition<? super Drawable> transition) {
                // The TextView's width is used once it has been laid out; before that, the image's
                // own width is used.
                int width = content.getWidth() > 0 ? content.getWidth() : loaded.getIntrinsicWidth();
                frame.addLevel(1, 1, loaded);
                frame.setLevel(1);
                // The aspect ratio is kept. For example, with content 1000 px wide and an image
                // 500x300, the bounds become 1000x600 (300*1000/500). Math.max prevents division
                // by zero for a zero-width image.
                frame.setBounds(0, 0, width, loaded.getIntrinsicHeight() * width / Math.max(1, loaded.getIntrinsicWidth()));
                // Re-setting the same text makes the TextView measure its spans again, so the
                // resized image gets its space.
                content.setText(content.getText());
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
        return frame;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        } else if (v.getId() == R.id.btn_content_modify && bbsContent != null) {
            // 글 수정: 글쓰기 화면이 읽는 값들
            Intent modifyIntent = new Intent(this, CommunityAddNewActivity.class);
            modifyIntent.putExtra("CALLMODE", 1);
            modifyIntent.putExtra("BCODE", boardSeq);
            modifyIntent.putExtra("CATEGORY", bbsContent.getForewordCode());
            modifyIntent.putExtra("CCODE", contentSeq);
            modifyIntent.putExtra("CONTENTBODY", bbsContent.getContentHtml());
            modifyIntent.putExtra("DEFAULTIMAGE", bbsContent.getPhoto());
            modifyIntent.putExtra("TITLE", bbsContent.getSubject());
            modifyIntent.putExtra("PHONE", bbsContent.getMobileNo());
            modifyIntent.putExtra("NOTICE", bbsContent.getNotice());
            modifyIntent.putExtra("WRITER", bbsContent.getWriterSeq());
            modifyIntent.putExtra("WRITERNAME", bbsContent.getWriterName());
            modifyIntent.putExtra("WRITERPROFILEIMG", bbsContent.getSnsProfileUrl());
            // The request code 1001 is matched in onActivityResult.
            startActivityForResult(modifyIntent, 1001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {     // 수정한 글 다시 읽기
            // Other request codes and results leave the screen as it is.
            new AsyncGetBBSContentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /*
        게시글 하나 조회 (GetBoardContents)
        <param name="iBoardMstSeq">게시판 번호</param>
        <param name="iContentsSeq">글 번호</param>
     */
    private class AsyncGetBBSContentTask extends AsyncTask<String, String, BBSListData> {
        private final String METHOD_NAME = "GetBoardContents";

        @Override
        protected BBSListData doInBackground(String... params) {
            try {
                WebServiceCall wsCall = (WebServiceCall) getApplicationContext();
                String[] args = {"iBoardMstSeq=" + boardSeq, "iContentsSeq=" + contentSeq};
                String response = wsCall.callWebService(METHOD_NAME, args);
                return (BBSListData) new XMLParserFactory(response).parse("COMMUNITY", METHOD_NAME);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BBSListData result) {
            // A closing activity, a failure or an empty result returns quietly, leaving the
            // content shown from the intent.
            if (isFinishing() || result == null || result.arrayList.isEmpty()) return;

            // Only the first returned item is used.
            bbsContent = result.arrayList.get(0);
            showContent(bbsContent.getForewordDesc(), bbsContent.getSubject(), bbsContent.getWriterName(), bbsContent.getSnsProfileUrl(),
                    bbsContent.getRegDate(), bbsContent.getContentHtml(), bbsContent.getComment_CntString());

            AccountData account = ((WebServiceCall) getApplicationContext()).getAccount();
            // isLogin is checked first, so logged-out users never see the edit button.
            boolean isWriter = account.isLogin() && account.getMemberSeq() == bbsContent.getWriterSeq();
            findViewById(R.id.btn_content_modify).setVisibility(isWriter ? View.VISIBLE : View.GONE);
        }
    }
}
