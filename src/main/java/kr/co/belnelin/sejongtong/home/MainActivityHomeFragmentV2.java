/*
 * Builds the home tab from a server-defined list of blocks. onCreateView inflates an empty
 * container and starts a background request; when the parsed list arrives, the blocks are created
 * in the order returned. Each layout type string picks a custom view class that attaches itself to
 * contentLL and, for most types, receives the shared link listener. SetParam must run before the
 * response arrives, or those blocks receive null.
 */
package kr.co.belnelin.sejongtong.home;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.WebServiceCall;
import kr.co.belnelin.sejongtong.base.XMLParserFactory;
import kr.co.belnelin.sejongtong.data.HomeLayoutData;
import kr.co.belnelin.sejongtong.home.LinkMenuEventListener;

/**
 * HOME 탭: 서버의 홈 블록 목록(GetHomeLayoutList) 순서대로 블록을 만든다
 */
public class MainActivityHomeFragmentV2 extends Fragment {
    private LinkMenuEventListener linkMenuEventListener = null;
    /**
     * Container for the blocks; it is reassigned on every onCreateView, so it always belongs to
     * the current view.
     */
    private LinearLayout contentLL = null;

    public MainActivityHomeFragmentV2() {
    }

    public void SetParam(LinkMenuEventListener listener) {
        this.linkMenuEventListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_home_menu_v2, container, false);
        contentLL = view.findViewById(R.id.content_ll_home_tab);

        // The web service object is the Application instance itself, so the app's Application
        // class must implement WebServiceCall. The thread pool executor lets this request run
        // beside other AsyncTasks instead of waiting behind them.
        new AsyncGetHomeLayoutListTask((WebServiceCall) getActivity().getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    // 블록마다 자기 레이아웃을 contentLL 에 붙이고 글은 스스로 가져온다
    private void initHomeLayout(ArrayList<HomeLayoutData> list) {
        Activity activity = getActivity();
        // Clears earlier blocks first, so a reload does not add a second copy of each block.
        contentLL.removeAllViews();

        for (HomeLayoutData data : list) {
            // Layout types that match no case are skipped without creating anything.
            switch (data.getLayoutType()) {
                case "K":
                    new CustomViewTypeK(activity, contentLL, data, data.getBoardMstSeq(), linkMenuEventListener, R.string.s_home);
                    break;
                case "L":
                    new CustomViewTypeL(activity, contentLL, data, data.getBoardMstSeq(), linkMenuEventListener, R.string.s_home);
                    break;
                case "M":
                    new CustomViewTypeM(activity, contentLL, data, data.getBoardMstSeq(), linkMenuEventListener, R.string.s_home);
                    break;
                case "N":
                    new CustomViewTypeN(activity, contentLL, data, data.getBoardMstSeq(), linkMenuEventListener, R.string.s_home);
                    break;
                case "MENU":
                    new CustomViewTypeMenu(activity, contentLL, data, linkMenuEventListener);
                    break;
                case "BIZMENU":
                    // Uses the community package's menu view, which takes neither a board number
                    // nor the link listener.
                    new kr.co.belnelin.sejongtong.community.CustomViewTypeMenu(activity, contentLL, data);
                    break;
            }
        }
    }

    private class AsyncGetHomeLayoutListTask extends AsyncTask<String, String, ArrayList<HomeLayoutData>> {
        private final String METHOD_NAME = "GetHomeLayoutList";
        private final WebServiceCall ws;

        AsyncGetHomeLayoutListTask(WebServiceCall ws) {
            this.ws = ws;
        }

        @Override
        protected ArrayList<HomeLayoutData> doInBackground(String... params) {
            try {
                String receiveMessage = ws.callWebService(METHOD_NAME, new String[]{"cClubCode=T1200001"});
                if (receiveMessage != null) {
                    // Unchecked cast of the parser's result; any network or parse exception is
                    // printed and ends as a null result.
                    return (ArrayList<HomeLayoutData>) new XMLParserFactory(receiveMessage).parse("COMMUNITY", METHOD_NAME);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<HomeLayoutData> list) {
            // Drops the result if the fragment was detached or its view destroyed meanwhile, since
            // contentLL would then belong to a dead view.
            if (!isAdded() || getView() == null) return;
            // A null list, from no reply or an exception, shows a toast and leaves the container
            // empty.
            if (list == null) {
                Toast.makeText(getActivity(), "홈 화면 정보를 가져오지 못했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            initHomeLayout(list);
        }
    }
}
