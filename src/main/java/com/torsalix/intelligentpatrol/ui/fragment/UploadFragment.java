/*
 * Shows a paged list of alarm records fetched from the server, optionally filtered by a date
 * range, and sends the reports that UploadActivity hands back. pageIndex, mHasCondition and the
 * two calendars are shared state: click handlers and lifecycle callbacks set them, and
 * getAlarmRecord reads them to build each request, with page one replacing the list and later
 * pages appending to it. A returned report goes through uploadPicture once per attached file, then
 * report, which saves the model and its files with LitePal and sends the alarm only when every
 * file is uploaded. showUploadCount counts, from the local database, the reports whose status is
 * not 2.
 */
package com.torsalix.intelligentpatrol.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.torsalix.intelligentpatrol.R;
import com.torsalix.intelligentpatrol.http.API;
import com.torsalix.intelligentpatrol.http.HttpClient;
import com.torsalix.intelligentpatrol.http.ReportManager;
import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecord;
import com.torsalix.intelligentpatrol.http.model.receive.AlarmRecordReceive;
import com.torsalix.intelligentpatrol.http.model.receive.BaseReceive;
import com.torsalix.intelligentpatrol.http.model.receive.UploadReceive;
import com.torsalix.intelligentpatrol.http.model.send.AlarmRecordSend;
import com.torsalix.intelligentpatrol.model.FileState;
import com.torsalix.intelligentpatrol.model.ReportModel;
import com.torsalix.intelligentpatrol.model.event.AlarmEvent;
import com.torsalix.intelligentpatrol.model.event.ReportEvent;
import com.torsalix.intelligentpatrol.ui.activity.BaseActivity;
import com.torsalix.intelligentpatrol.ui.activity.ReportDetailActivity;
import com.torsalix.intelligentpatrol.ui.activity.UploadActivity;
import com.torsalix.intelligentpatrol.ui.activity.UploadListActivity;
import com.torsalix.intelligentpatrol.ui.adapter.AlarmRecordAdapter;
import com.torsalix.intelligentpatrol.ui.widget.listview.AbsLoadMoreHelper;
import com.torsalix.intelligentpatrol.ui.widget.listview.LoadMoreListView;
import com.torsalix.intelligentpatrol.utils.TimeUtils;
import com.torsalix.intelligentpatrol.utils.ToastUtil;
import com.torsalix.intelligentpatrol.utils.UriUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

public class UploadFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Request code used when starting UploadActivity, whose result carries the report to upload.
	 */
	private static final int REQUEST_REPORT = 1;

	@BindView(R.id.tv_start_time)
	TextView tvStartTime;
	@BindView(R.id.tv_end_time)
	TextView tvEndTime;
	@BindView(R.id.tv_search)
	TextView tvSearch;
	@BindView(R.id.tv_check_all)
	TextView tvCheckAll;
	@BindView(R.id.tv_upload_count)
	TextView tvUploadCount;
	@BindView(R.id.list_view)
	LoadMoreListView listView;

	/**
	 * Server pages are numbered from 1, and each request asks for PAGE_SIZE records.
	 */
	private static final int FIRST_PAGE = 1;
	private static final int PAGE_SIZE = 10;

	private AlarmRecordAdapter mAdapter;

	/**
	 * Page of the latest request: onLoadMore raises it, a failed next page lowers it again, and
	 * resume, show, search and check-all reset it to FIRST_PAGE.
	 */
	private int pageIndex = FIRST_PAGE;

	/**
	 * When true, requests carry the mStartCal to mEndCal range; search sets it and check-all
	 * clears it, and it starts false, so the first load has no date filter.
	 */
	private boolean mHasCondition;
	/**
	 * Besides bounding the query, these calendars give the date pickers their initial dates; only
	 * their year, month and day change after onCreateView.
	 */
	private Calendar mStartCal;
	private Calendar mEndCal;

	/**
	 * Released in onDestroyView so the bound views are not kept after the view is gone.
	 */
	Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_upload, container, false);
		unbinder = ButterKnife.bind(this, view);

		mAdapter = new AlarmRecordAdapter(getContext());
		listView.setAdapter(mAdapter);
		// Each scroll to the end asks for the next page; getAlarmRecord appends it because the
		// page is no longer FIRST_PAGE.
		listView.setOnLoadMoreListener(new AbsLoadMoreHelper.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pageIndex++;
				getAlarmRecord();
			}
		});
		listView.setOnItemClickListener(this);

		//查询条件: 开始日期从0点起, 结束日期到当天最后一毫秒, 两端整天都在范围内
		mStartCal = Calendar.getInstance();
		mStartCal.set(Calendar.HOUR_OF_DAY, 0);
		mStartCal.set(Calendar.MINUTE, 0);
		mStartCal.set(Calendar.SECOND, 0);
		mStartCal.set(Calendar.MILLISECOND, 0);
		mEndCal = Calendar.getInstance();
		mEndCal.set(Calendar.HOUR_OF_DAY, 23);
		mEndCal.set(Calendar.MINUTE, 59);
		mEndCal.set(Calendar.SECOND, 59);
		mEndCal.set(Calendar.MILLISECOND, 999);
		// Both labels show today, matching the two calendars, which were both created from the
		// current time.
		String currentDate = TimeUtils.getDateString(System.currentTimeMillis());
		tvStartTime.setText(currentDate);
		tvEndTime.setText(currentDate);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		pageIndex = FIRST_PAGE;
		// Reloads page one and refreshes the badge each time the fragment becomes visible again,
		// so reports sent elsewhere are counted.
		getAlarmRecord();
		showUploadCount();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Like onResume, the list restarts from page one, so the pages shown are not added twice.
		if (!hidden) {
			pageIndex = FIRST_PAGE;
			getAlarmRecord();
			showUploadCount();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	@OnClick({R.id.btn_upload, R.id.fl_upload_list, R.id.tv_start_time, R.id.tv_end_time, R.id.tv_search,
			R.id.tv_check_all})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.btn_upload:
				Intent intent = new Intent(getContext(), UploadActivity.class);
				// The report the activity returns is handled in onActivityResult.
				startActivityForResult(intent, REQUEST_REPORT);
				break;
			case R.id.fl_upload_list:
				Intent intentUpload = new Intent(getContext(), UploadListActivity.class);
				startActivity(intentUpload);
				break;
			case R.id.tv_start_time:
				DatePickerDialog startDialog = new DatePickerDialog(getContext(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
								// Only year, month and day change, so the time of day stays at the
								// start of the day (the end of the day for mEndCal).
								mStartCal.set(Calendar.YEAR, year);
								mStartCal.set(Calendar.MONTH, month);
								mStartCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								tvStartTime.setText(TimeUtils.getDateString(mStartCal.getTimeInMillis()));
							}
						}, mStartCal.get(Calendar.YEAR), mStartCal.get(Calendar.MONTH),
						mStartCal.get(Calendar.DAY_OF_MONTH));
				DatePicker dp1 = startDialog.getDatePicker();
				// The start date cannot pass the end date; because mEndCal sits at 23:59:59.999,
				// the end day itself stays selectable.
				dp1.setMaxDate(mEndCal.getTimeInMillis());
				startDialog.show();
				break;
			case R.id.tv_end_time:
				DatePickerDialog endDialog = new DatePickerDialog(getContext(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
								mEndCal.set(Calendar.YEAR, year);
								mEndCal.set(Calendar.MONTH, month);
								mEndCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								tvEndTime.setText(TimeUtils.getDateString(mEndCal.getTimeInMillis()));
							}
						}, mEndCal.get(Calendar.YEAR), mEndCal.get(Calendar.MONTH),
						mEndCal.get(Calendar.DAY_OF_MONTH));
				DatePicker dp2 = endDialog.getDatePicker();
				// The end date runs from the start day to today; mStartCal at midnight keeps the
				// start day itself selectable.
				dp2.setMinDate(mStartCal.getTimeInMillis());
				dp2.setMaxDate(System.currentTimeMillis());
				endDialog.show();
				break;
			case R.id.tv_search:
				pageIndex = FIRST_PAGE;
				// The range is read only now, so picking dates without pressing search does not
				// change the list.
				mHasCondition = true;
				getAlarmRecord();
				break;
			case R.id.tv_check_all:
				pageIndex = FIRST_PAGE;
				mHasCondition = false;
				getAlarmRecord();
				break;
			default:
				break;
		}
	}

	private void getAlarmRecord() {
		// The page this request asks for; its answer replaces or extends the list.
		final int page = pageIndex;
		AlarmRecordSend send = new AlarmRecordSend();
		send.setPageNo(pageIndex);
		send.setPageSize(PAGE_SIZE);

		if (mHasCondition) {
			// Both bounds are sent as epoch milliseconds, e.g. a one-day range spans from midnight
			// to 23:59:59.999 of that day.
			send.setStDate(mStartCal.getTimeInMillis());
			send.setEnDate(mEndCal.getTimeInMillis());
		}

		HttpClient.getInstance(getContext())
				.doRequestPost(API.ALARM_RECORD, send, AlarmRecordReceive.class,
						new HttpClient.OnRequestListener<AlarmRecordReceive>() {
							@Override
							public void onRequestFail(String msg) {
								((BaseActivity) getActivity()).dismissLoading();
								ToastUtil.show(getContext(), msg);
								// A failed next page is asked for again on the next load.
								if (page > FIRST_PAGE) {
									pageIndex--;
									listView.loadMoreFailed();
								}
							}

							@Override
							public void onRequestSuccess(AlarmRecordReceive entity) {
								((BaseActivity) getActivity()).dismissLoading();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Each report keeps its own model, file list and upload count, so a report sent
				// while an earlier one is still uploading does not mix with it.
				ReportModel reportModel = data.getParcelableExtra("data");
				if (reportModel != null) {
					// The badge is refreshed before any upload starts; report refreshes it again
					// after a successful send.
					showUploadCount();

					List<FileState> fileStateList = reportModel.getFileStateList();
					if (fileStateList != null && !fileStateList.isEmpty()) {
						// Starts at 0, because the upload callbacks compare this counter against
						// size to decide when to report.
						int[] uploadedCount = {0};
						final int size = fileStateList.size();
						for (int i = 0; i < size; i++) {
							final FileState fileState = fileStateList.get(i);
							uploadPicture(reportModel, fileStateList, uploadedCount, fileState, i, size);
						}
					} else {
						// With no files, report receives a null or empty list, skips the file
						// checks and sends the alarm with no URLs.
						report(reportModel, fileStateList);
					}
				}
			}
		}
	}

	/**
	 * Runs one upload per file; both callbacks bump uploadedCount, so report() runs once every
	 * started request has answered, whether it failed or not. A null entry or an empty path starts
	 * no request and never adds to the count.
	 */
	private void uploadPicture(final ReportModel reportModel, final List<FileState> fileStateList,
			final int[] uploadedCount, final FileState fileState, final int position, final int size) {
		if (fileState != null) {
			final String imagePath = fileState.getFilePath();
			if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
				File file = UriUtils.getFileForUri(Uri.parse(imagePath));
				HttpClient.getInstance(getContext()).uploadFileRequest(file, new HttpClient.OnRequestListener<UploadReceive>() {
					@Override
					public void onRequestFail(String msg) {
						// A failure counts toward the total too, so one bad file cannot keep
						// report from running.
						uploadedCount[0] = uploadedCount[0] + 1;
						FileState fs = new FileState();
						fs.setId(fileState.getId());
						fs.setFilePath(imagePath);
						fs.setUploaded(false);
						// A new FileState replaces the slot at this file's position, so the list
						// keeps its order and report sees each file's outcome.
						fileStateList.set(position, fs);
						if (uploadedCount[0] >= size) {
							report(reportModel, fileStateList);
						}
					}

					@Override
					public void onRequestSuccess(UploadReceive entity) {
						uploadedCount[0] = uploadedCount[0] + 1;
						FileState fs = new FileState();
						fs.setId(fileState.getId());
						fs.setFilePath(imagePath);
						fs.setUploaded(true);
						fs.setUrl(entity.getUrl());
						fileStateList.set(position, fs);
						if (uploadedCount[0] >= size) {
							report(reportModel, fileStateList);
						}
					}
				});
			}
		}
	}

	/**
	 * Saves each uploaded file, then either stops with status 1 when any file failed or sends the
	 * alarm with the uploaded URLs. The report callback sets status 2 on success or 1 on failure,
	 * and posts ReportEvent in both cases.
	 */
	private void report(final ReportModel reportModel, List<FileState> fileStateList) {
		if (reportModel != null) {
			List<String> uploadedList = new ArrayList<>();
			if (fileStateList != null && !fileStateList.isEmpty()) {
				for (FileState fileState : fileStateList) {
					if (fileState.isUploaded()) {
						uploadedList.add(fileState.getUrl());
						// Only uploaded files are saved here, each matched by its id.
						fileState.saveOrUpdate("id = ?", String.valueOf(fileState.getId()));
					}
				}
				int size = fileStateList.size();
				reportModel.setFileStateList(fileStateList);

				// A partial upload stops before the alarm is sent; e.g. with 3 files and 2
				// uploaded, 2 < 3 saves the model with status 1 and returns.
				if (uploadedList.size() < size) {
					reportModel.setReportStatus(1);
					reportModel.saveOrUpdate("id = ?", String.valueOf(reportModel.getId()));
					return;
				} else {
					reportModel.saveOrUpdate("id = ?", String.valueOf(reportModel.getId()));
				}
			}

			ReportManager.reportAlarm(getContext(), uploadedList, reportModel.getReportContent(), reportModel.getPoint(),
					reportModel.isAlarm(), reportModel
							.getAlarmType(), new HttpClient.OnRequestListener<BaseReceive>() {
						@Override
						public void onRequestFail(String msg) {
							reportModel.setReportStatus(1);
							reportModel.saveOrUpdate("id = ?", String.valueOf(reportModel.getId()));
							EventBus.getDefault().post(new ReportEvent());
						}

						@Override
						public void onRequestSuccess(BaseReceive entity) {
							if (reportModel.isAlarm()) {
								// AlarmEvent is posted only for reports flagged as alarms, and
								// only after the server accepts them.
								EventBus.getDefault().post(new AlarmEvent());
							}
							reportModel.setReportStatus(2);
							reportModel.saveOrUpdate("id = ?", String.valueOf(reportModel.getId()));
							// The badge drops once this model reaches status 2, since
							// showUploadCount skips that status.
							showUploadCount();
							EventBus.getDefault().post(new ReportEvent());
						}
					});
		}
	}

	private void showUploadCount() {
		// LitePal query for every stored report whose status is not 2.
		List<ReportModel> reportModelList = DataSupport.where("reportStatus != ?",
				String.valueOf(2)).find(ReportModel.class);
		if (reportModelList != null) {
			int reportCount = reportModelList.size();
			// The badge is capped at two digits; e.g. 150 pending reports show as 99.
			if (reportCount > 99) {
				reportCount = 99;
			}
			tvUploadCount.setText(String.valueOf(reportCount));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The adapter position picks the record, which is handed to ReportDetailActivity under the
		// same "data" key that onActivityResult reads.
		AlarmRecord record = mAdapter.getItem(position);
		Intent intent = new Intent(getContext(), ReportDetailActivity.class);
		intent.putExtra("data", record);
		startActivity(intent);
	}
}
