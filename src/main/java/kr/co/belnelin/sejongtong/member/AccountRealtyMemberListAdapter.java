/*
 * Shows member rows in a RecyclerView and asks for the next page when the user scrolls near the
 * end. A null entry in the list is drawn as a spinner row. A scroll listener calls the
 * OnLoadMoreListener and then sets the loading flag. The flag blocks further calls until the owner
 * calls setLoaded after it has appended the new rows. Each row's checkbox writes its state back
 * into the bound data item, so the checked state lives in the list and not in the views.
 */
package kr.co.belnelin.sejongtong.member;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kr.co.belnelin.sejongtong.R;
import kr.co.belnelin.sejongtong.base.OnLoadMoreListener;
import kr.co.belnelin.sejongtong.data.RealtyMemberListData;

public class AccountRealtyMemberListAdapter extends RecyclerView.Adapter{
    private List<RealtyMemberListData> memberList;
    private Context context;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Load more fires once the last visible row is within this many positions of the item count.
     */
    private int visibleThreshold=5;
    /**
     * While true, scrolling never calls onLoadMore again. The scroll trigger and setUnLoaded set
     * it; only setLoaded clears it.
     */
    private boolean loading;
    private final int VIEW_ITEM=1;
    private final int VIEW_PROG=0;
    private int lastVisibleItem, totalItemCount;
    /**
     * Load more fires only when the list already holds at least this many rows, so a first page
     * shorter than a full page never triggers paging.
     */
    private int pageItemCount=1000; //페이지당 아이템 갯수

    private ProgressBar mProgressbar;

    public AccountRealtyMemberListAdapter(Context c, List<RealtyMemberListData> dataList, RecyclerView recyclerView){
        context=c;
        memberList=dataList;

        // The scroll listener is attached only for a LinearLayoutManager; with any other layout
        // manager, onLoadMore is never called.
        if (recyclerView.getLayoutManager()instanceof LinearLayoutManager){
            final LinearLayoutManager linearLayoutManager= (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount=linearLayoutManager.getItemCount();
                    lastVisibleItem=linearLayoutManager.findLastVisibleItemPosition();
                    // With pageItemCount 15 and 15 rows, a last visible position of 10 passes (15
                    // <= 10+5) and fires, while position 9 does not (15 > 14).
                    if (!loading && totalItemCount >= pageItemCount && (totalItemCount<=(lastVisibleItem+visibleThreshold))){
                        if (onLoadMoreListener!=null){
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so paging stays
                        // blocked until setLoaded is called.
                        loading=true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Placeholder nulls the owner adds become spinner rows; every other entry is a member row.
        return memberList.get(position)!=null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener){
        this.onLoadMoreListener=onLoadMoreListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    	RecyclerView.ViewHolder vh;
        // Any view type other than VIEW_ITEM gets the spinner layout.
        if(viewType==VIEW_ITEM){
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.relaty_member_list_item,parent,false);
            vh=new MemberListViewHolder(view);
        }else {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item,parent,false);
            vh=new ProgressViewHolder(view);
        }
        return vh;
    }

    public static class MemberListViewHolder extends RecyclerView.ViewHolder{
        public CheckBox chk_Item;
        public TextView tv_Title;
        public TextView tv_Tel;

        public RealtyMemberListData memberItem;
        public MemberListViewHolder(@NonNull View v){
            super(v);
            
            chk_Item=v.findViewById(R.id.chk_Item);
            tv_Title=v.findViewById(R.id.tv_Title);
            tv_Tel=v.findViewById(R.id.tv_Tel);
            //체크박스 처리
            chk_Item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // This writes to whichever item was bound last. onBindViewHolder assigns
                    // memberItem before it sets the checkbox to that item's state.
                    memberItem.setChecked(b);
                }
            });
        }
    }
    public static class ProgressViewHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar=(ProgressBar)v.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Any holder that is not a member row is treated as the spinner row and just made
        // indeterminate.
        if(viewHolder instanceof MemberListViewHolder){
            // The title is shown as "name(mail)" and the phone line as "hphone, gphone".
            RealtyMemberListData memberData=memberList.get(position);
            ((MemberListViewHolder) viewHolder).memberItem=memberData;
            ((MemberListViewHolder) viewHolder).chk_Item.setChecked(memberData.getChecked());
            ((MemberListViewHolder) viewHolder).tv_Title.setText(String.format("%s(%s)", memberData.getMembName(), memberData.getMail()));
            ((MemberListViewHolder) viewHolder).tv_Tel.setText(String.format("%s, %s", memberData.getHPhone(), memberData.getGPhone()));
        }else{
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * The owner calls this after appending a page, which re-opens the scroll trigger.
     */
    public void setLoaded(){
        loading=false;
    }

    /**
     * Blocks the scroll trigger, for example while a first page or a new search is loading.
     */
    public void setUnLoaded(){
        loading=true;
    }
    public int getPageItemCount(){
        return pageItemCount;
    }

    public void setPageItemCount(int pageItemCount){
        this.pageItemCount=pageItemCount;
    }
    @Override
    public int getItemCount() {
        // The count includes any null spinner placeholders in the list.
        return memberList.size();
    }
}
