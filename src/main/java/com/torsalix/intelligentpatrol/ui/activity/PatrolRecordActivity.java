/*
 * Lists the current user's patrol records page by page, PAGE_SIZE at a time, starting with page
 * one on creation. Each load-more advances pageIndex and sends the same request. The answer
 * replaces the adapter's data for page one and is appended for later pages.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.PatrolRecordReceive;
import com.torsalix.intelligentpatrol.http.model.send.PageSend;
import com.torsalix.intelligentpatrol.ui.adapter.PatrolRecordAdapter;
import com.torsalix.intelligentpatrol.ui.widget.listview.AbsLoadMoreHelper;
import com.torsalix.intelligentpatrol.ui.widget.listview.LoadMoreListView;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;

public class PatrolRecordActivity extends BaseActivity {

    private static final int FIRST_PAGE = 1;
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.list_view)
    LoadMoreListView listView;

    /**
     * Holds the last page asked for. It is raised before a load-more request and lowered again if
     * that request fails.
     */
    private int pageIndex = FIRST_PAGE;
    private PatrolRecordAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patrol_record);
        ButterKnife.bind(this);
        mAdapter = new PatrolRecordAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnLoadMoreListener(new AbsLoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Raising the index before the request makes it carry the next page number, for
                // example 2 after the first load.
                pageIndex++;
                getPatrolRecord();
            }
        });
        getPatrolRecord();
    }

    private void getPatrolRecord() {
        showLoading();
        // The page this request asks for; its answer replaces or extends the list.
        final int page = pageIndex;
        PageSend pageSend = new PageSend();
        // The user id comes from shared preferences, with an empty string if none is stored.
        pageSend.setUserId(SpUtil.getInstance(this).getString("user_id", ""));
        pageSend.setPageNo(pageIndex);
        pageSend.setPageSize(PAGE_SIZE);
        HttpClient.getInstance(this).doRequestPost(API.INSPECTION_STATISTICS, pageSend, PatrolRecordReceive.class, new HttpClient.OnRequestListener<PatrolRecordReceive>() {
            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtil.show(PatrolRecordActivity.this, msg);
                // A failed next page is asked for again on the next load.
                if (page > FIRST_PAGE) {
                    // Example: if page 3 fails, pageIndex drops back to 2, so the next load-more
                    // asks for page 3 again. A failed first page leaves the index at 1 and only
                    // shows the toast.
                    pageIndex--;
                    listView.loadMoreFailed();
                }
            }

            @Override
            public void onRequestSuccess(PatrolRecordReceive ret) {
                dismissLoading();
                // The first page replaces the list, a next page is added below it.
                if (page == FIRST_PAGE) {
                    mAdapter.setData(ret.getInspectionList());
                } else {
                    mAdapter.addData(ret.getInspectionList());
                }
                // Runs after either branch so the list redraws with the new contents.
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
