/*
 * Lists the user's alarm records ten at a time in a load-more list, and opens a record's detail
 * page when it is tapped. onCreate wires the adapter and listeners, then fetches page 1; each
 * load-more raises pageIndex and fetches again. getAlarmRecord posts the stored user id with the
 * page number. Its callbacks either replace or extend the adapter data, or roll pageIndex back
 * when a next page fails.
 */
package com.torsalix.intelligentpatrol.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecord;
import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecordReceive;
import com.torsalix.intelligentpatrol.http.model.send.PageSend;
import com.torsalix.intelligentpatrol.ui.adapter.AlarmRecordAdapter;
import com.torsalix.intelligentpatrol.ui.widget.listview.AbsLoadMoreHelper;
import com.torsalix.intelligentpatrol.ui.widget.listview.LoadMoreListView;
import com.torsalix.intelligentpatrol.utils.SpUtil;
import com.torsalix.intelligentpatrol.utils.ToastUtil;

public class AlarmRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private final static int PAGE_SIZE = 10;
    private final static int FIRST_PAGE = 1;

    /**
     * Page to ask for next. It starts at FIRST_PAGE, moves up only on load-more, and moves back
     * down only when a load-more fails.
     */
    private int pageIndex = 1;

    @BindView(R.id.list_view)
    LoadMoreListView listView;

    private AlarmRecordAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_record);
        ButterKnife.bind(this);
        mAdapter = new AlarmRecordAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnLoadMoreListener(new AbsLoadMoreHelper.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The increment comes before the request, so the callback's page is the page
                // actually asked for. After pages 1 and 2 this asks for 3; if 3 fails, pageIndex
                // returns to 2 and the next scroll asks for 3 again.
                pageIndex++;
                getAlarmRecord();
            }
        });
        listView.setOnItemClickListener(this);
        getAlarmRecord();
    }

    private void getAlarmRecord() {
        showLoading();
        // The page this request asks for; its answer replaces or extends the list.
        final int page = pageIndex;
        PageSend param = new PageSend();
        // An empty id is sent when nothing is stored under "user_id", which LoginActivity writes
        // after a successful login.
        param.setUserId(SpUtil.getInstance(this).getString("user_id", ""));
        param.setPageNo(pageIndex);
        param.setPageSize(PAGE_SIZE);
        HttpClient.getInstance(this).doRequestPost(API.ALARM_RECORD, param, AlarmRecordReceive.class, new HttpClient.OnRequestListener<AlarmRecordReceive>() {
            @Override
            public void onRequestFail(String msg) {
                dismissLoading();
                ToastUtil.show(AlarmRecordActivity.this, msg);
                // A failed next page is asked for again on the next load.
                if (page > FIRST_PAGE) {
                    pageIndex--;
                    listView.loadMoreFailed();
                }
            }

            @Override
            public void onRequestSuccess(AlarmRecordReceive entity) {
                dismissLoading();
                // The first page replaces the list, a next page is added below it.
                if (page == FIRST_PAGE) {
                    mAdapter.setData(entity.getAlarmRecordList());
                } else {
                    mAdapter.addData(entity.getAlarmRecordList());
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos indexes the adapter directly, and the tapped record is handed whole to
        // ReportDetailActivity under the "data" extra.
        AlarmRecord alarmRecord = mAdapter.getItem(pos);
        Intent intent = new Intent(this, ReportDetailActivity.class);
        intent.putExtra("data", alarmRecord);
        startActivity(intent);
    }

}
