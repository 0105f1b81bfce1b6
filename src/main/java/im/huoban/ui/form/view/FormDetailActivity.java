/*
 * Shows one form's rows in a list and handles editing them, either for an existing form fetched by
 * a FormDetailPresenter or for a form being set up from a request body by a FormInitPresenter.
 * onCreate picks the presenter from the intent and builds the list. The presenter then calls back
 * through the view interface (showContentType, the notify methods, setColumnItem) to switch the
 * screen between data, add or modify, select, finished, deleted and network-error states. The
 * presenter holds the shared content list, the column definitions, the row being edited with its
 * column index, and the selected ids. This activity changes that state directly from drag moves,
 * picker choices and text changes. Editing happens in a bottom bar with either a text box or date
 * and option wheels, and keyboard show and hide reports in onLayoutChange decide whether an edit
 * goes on or ends.
 */
package im.huoban.ui.form.view;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import im.huoban.R;
import im.huoban.base.BaseCompatActivity;
import im.huoban.hbclient.manager.TimeManager;
import im.huoban.hbclient.model.enums.ColumnType;
import im.huoban.hbclient.model.enums.HttpError;
import im.huoban.hbclient.model.event.ViewEvent;
import im.huoban.hbclient.model.normal.Account;
import im.huoban.hbclient.model.normal.CreateFormRequestBody;
import im.huoban.hbclient.model.normal.FormColumnItem;
import im.huoban.hbclient.model.normal.FormColumnValue;
import im.huoban.hbclient.model.normal.FormDataInfo;
import im.huoban.hbclient.model.normal.FormGroupInfo;
import im.huoban.hbclient.protobuf.protocol.CommonProtocol;
import im.huoban.hbclient.sharedpref.AppSharedPreferences;
import im.huoban.hblibrary.utils.DateUtils;
import im.huoban.hblibrary.utils.KeyboardUtils;
import im.huoban.hblibrary.utils.ResourceUtils;
import im.huoban.hblibrary.utils.StringUtils;
import im.huoban.ui.form.adapter.FormDetailAdapter;
import im.huoban.ui.form.presenter.BaseFormPresenter;
import im.huoban.ui.form.presenter.FormDetailPresenter;
import im.huoban.ui.form.presenter.FormInitPresenter;
import im.huoban.utils.AndroidBug5497Workaround;
import im.huoban.widget.EmptyView;
import im.huoban.widget.chat.emotion.EmotionEditText;
import im.huoban.widget.dialog.DefaultDialog;
import im.huoban.widget.dialog.MiddleListDialog;
import im.huoban.widget.dialog.SortRuleDialog;
import im.huoban.widget.timepacker.RecyclerWheelPicker;
import im.huoban.widget.timepacker.RecyclerWheelPickerStr;
import im.huoban.widget.toast.AppToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as the adapter's click listener, the keyboard layout listener, the listener for both
 * wheel picker types, the presenter's view and the input box's TextWatcher, so every UI callback
 * comes back to this one instance and reads the presenter's shared state.
 */
public class FormDetailActivity extends BaseCompatActivity implements FormDetailAdapter.FormDetailItemClickListener, AndroidBug5497Workaround.OnLayoutChangeListener, RecyclerWheelPicker.OnWheelScrollListener, RecyclerWheelPickerStr.OnWheelScrollListener, BaseFormDetailView, TextWatcher {

	/**
	 * Intent extra keys. When the request body extra is present, onCreate runs in init mode;
	 * otherwise the two int extras identify an existing form.
	 */
	private static final String FORM_CONVERSATION_ID = "FORM_CONVERSATION_ID";
	private static final String FORM_ID = "FORM_ID";
	private static final String FORM_CREATE_REQUEST_BODY = "FORM_CREATE_REQUEST_BODY";

	/**
	 * Views bound by ButterKnife from activity_form_detail. The four title TextViews and their
	 * line views make up the sticky column header shown above the list.
	 */
	@BindView(R.id.tv_title_one)
	TextView tvTitleOne;
	@BindView(R.id.tv_title_two)
	TextView tvTitleTwo;
	@BindView(R.id.tv_title_three)
	TextView tvTitleThree;
	@BindView(R.id.tv_title_four)
	TextView tvTitleFour;
	@BindView(R.id.view_line_one)
	View viewLineOne;
	@BindView(R.id.view_line_two)
	View viewLineTwo;
	@BindView(R.id.view_line_three)
	View viewLineThree;
	@BindView(R.id.view_line_four)
	View viewLineFour;
	@BindView(R.id.ll_column_name)
	LinearLayout llColumnName;
	@BindView(R.id.rv_content)
	RecyclerView rvContent;
	@BindView(R.id.tv_paste)
	TextView tvPaste;
	@BindView(R.id.tv_form)
	TextView tvForm;
	@BindView(R.id.tv_auto_create)
	TextView tvAutoCreate;
	@BindView(R.id.ll_form_btn)
	LinearLayout llFormBtn;
	@BindView(R.id.iv_input_left)
	ImageView ivInputLeft;
	@BindView(R.id.et_input)
	EmotionEditText etInput;
	@BindView(R.id.iv_input_right)
	ImageView ivInputRight;
	@BindView(R.id.tv_input_save)
	TextView tvInputSave;
	@BindView(R.id.ll_input)
	LinearLayout llInput;
	@BindView(R.id.rwp_year)
	RecyclerWheelPicker rwpYear;
	@BindView(R.id.rwp_month)
	RecyclerWheelPicker rwpMonth;
	@BindView(R.id.rwp_day)
	RecyclerWheelPicker rwpDay;
	@BindView(R.id.rwp_hour)
	RecyclerWheelPicker rwpHour;
	@BindView(R.id.rwp_minute)
	RecyclerWheelPicker rwpMinute;
	@BindView(R.id.ll_form_date)
	LinearLayout llFormDate;
	@BindView(R.id.rwp_option)
	RecyclerWheelPickerStr rwpOption;
	@BindView(R.id.fl_form_option)
	FrameLayout flFormOption;
	@BindView(R.id.ll_input_bottom)
	LinearLayout llInputBottom;
	@BindView(R.id.tv_clear)
	TextView tvClear;
	@BindView(R.id.tv_complete)
	TextView tvComplete;
	@BindView(R.id.ev_no_data)
	EmptyView evNoData;
	@BindView(R.id.iv_move)
	ImageView ivMove;
	@BindView(R.id.tv_move)
	TextView tvMove;
	@BindView(R.id.ll_move)
	LinearLayout llMove;
	@BindView(R.id.iv_remove)
	ImageView ivRemove;
	@BindView(R.id.tv_remove)
	TextView tvRemove;
	@BindView(R.id.ll_remove)
	LinearLayout llRemove;
	@BindView(R.id.ll_select)
	LinearLayout llSelect;
	/**
	 * Conversation id taken from the intent, or from the request body in init mode; it is 0 when
	 * the extra is missing.
	 */
	private int groupId;
	/**
	 * Stays 0 in init mode, because only the two-int create method puts this extra.
	 */
	private int formId;
	private LinearLayoutManager manager;
	private ItemTouchHelper itemTouchHelper;
	private FormDetailAdapter adapter;
	/**
	 * Keyboard visibility as last reported to onLayoutChange. While it is true, the date and
	 * option panels are not opened; the keyboard is hidden first instead.
	 */
	private boolean hasKeyBoard;
	/**
	 * One dialog serves as the group chooser for paste, add, auto-create and move. Each use
	 * replaces its click listener, title and content before show().
	 */
	private MiddleListDialog middleListDialog;
	/**
	 * Shared by the delete, finish and remove confirmations. Each caller sets its own text and
	 * sure-listener before showing it.
	 */
	private DefaultDialog defaultDialog;
	private MiddleListDialog moreListDialog;
	private MiddleListDialog autoGroupDialog;
	/**
	 * Names of the text and group-alias columns, refilled by showInitData and showDetailData. When
	 * it is empty, the auto-create button and menu entry are left out.
	 */
	private List<String> autoGroupDialogContent = new ArrayList<>();
	/**
	 * Holds either a FormDetailPresenter or a FormInitPresenter. Several methods cast it based on
	 * isInitFormView or instanceof, so the mode flag and the concrete class must agree.
	 */
	private BaseFormPresenter presenter;

	/**
	 * Opens the screen for an existing form. With no request body extra, onCreate builds a
	 * FormDetailPresenter and fetches the form.
	 */
	public static void create(Context context, int groupId, int formId) {
		Intent intent = new Intent(context, FormDetailActivity.class);
		intent.putExtra(FORM_CONVERSATION_ID, groupId);
		intent.putExtra(FORM_ID, formId);
		context.startActivity(intent);
	}

	/**
	 * Opens the screen in init mode. The serialized request body makes onCreate build a
	 * FormInitPresenter, and formId stays 0.
	 */
	public static void create(Context context, CreateFormRequestBody requestBody) {
		Intent intent = new Intent(context, FormDetailActivity.class);
		intent.putExtra(FORM_CREATE_REQUEST_BODY, requestBody);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		groupId = getIntent().getIntExtra(FORM_CONVERSATION_ID, 0);
		formId = getIntent().getIntExtra(FORM_ID, 0);
		CreateFormRequestBody requestBody = (CreateFormRequestBody) getIntent().getSerializableExtra(FORM_CREATE_REQUEST_BODY);
		// The request body's presence alone selects the mode. In init mode the group id comes from
		// the body, and the title is the second entry of form_create_init_data_list.
		if (requestBody == null) {
			presenter = new FormDetailPresenter(formId, groupId, this);
		} else {
			groupId = requestBody.getGroupId();
			presenter = new FormInitPresenter(formId, groupId, this, requestBody);
			setTitle(getResources().getStringArray(R.array.form_create_init_data_list)[1]);
		}

		// Must run after the presenter exists, because the adapter is built on the presenter's
		// content and column lists.
		initView();

		// Init mode has the FormInitPresenter build its data with no loading indicator. Detail
		// mode shows the loading state and asks the FormDetailPresenter to fetch the form.
		if (presenter.isInitFormView()) {
			((FormInitPresenter) presenter).initData();
		} else {
			FormDetailPresenter detailPresenter = (FormDetailPresenter) presenter;
			showLoading();
			detailPresenter.getForm(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posts FORM_DETAIL_DESTROY for other listeners, then calls the presenter's own onDestroy.
		ViewEvent.getViewEvent("FORM_DETAIL_DESTROY").post();
		presenter.onDestroy();
	}

	private void initView() {
		// The adapter gets the presenter's content list, its column list and the presenter itself.
		// The drag callback below reorders presenter.getContent() and then only calls
		// notifyItemMoved, so it relies on the adapter reading that same list.
		manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		rvContent.setLayoutManager(manager);
		adapter = new FormDetailAdapter(presenter.getContent(), presenter.getColumnItems());
		adapter.setFormDetailItemClickListener(this);
		adapter.setFormPresenter(presenter);
		// Zero durations make inserts, removals and changes redraw at once, without animating.
		RecyclerView.ItemAnimator itemAnimator = rvContent.getItemAnimator();
		itemAnimator.setAddDuration(0);
		itemAnimator.setRemoveDuration(0);
		itemAnimator.setChangeDuration(0);
		// Raises the recycled-holder limit to 30 for each of the three content view types, so more
		// off-screen rows can be reused while scrolling.
		rvContent.getRecycledViewPool().setMaxRecycledViews(FormDetailAdapter.FORM_DETAIL_CONTENT, 30);
		rvContent.getRecycledViewPool().setMaxRecycledViews(FormDetailAdapter.FORM_DETAIL_CONTENT_TOP, 30);
		rvContent.getRecycledViewPool().setMaxRecycledViews(FormDetailAdapter.FORM_DETAIL_CONTENT_COLUMN, 30);
		rvContent.setAdapter(adapter);
		// Shows the sticky column header once the first fully visible row lies past the first List
		// entry in content. If that entry is at index 2, the header appears at position 3 and
		// above. If no entry is a List, the target stays 0 and the header shows for any position
		// above 0. A position of -1 (nothing fully visible) hides it.
		rvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int position = manager.findFirstCompletelyVisibleItemPosition();
				int targetPosition = 0;
				List<Object> content = presenter.getContent();
				for (int i = 0; i < content.size(); i++) {
					if (content.get(i) instanceof List) {
						targetPosition = i;
						break;
					}
				}
				if (position > targetPosition) {
					llColumnName.setVisibility(View.VISIBLE);
				} else {
					llColumnName.setVisibility(View.GONE);
				}
			}
		});
		// Long-press drag is off, so a drag starts only when onSortClick calls startDrag. Movement
		// flags allow up and down only, and swipe is disabled.
		itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
			@Override
			public boolean isLongPressDragEnabled() {
				return false;
			}

			@Override
			public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
				return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
			}

			@Override
			public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
				int fromPosition = viewHolder.getAdapterPosition();
				int toPosition = target.getAdapterPosition();
				int toItemViewType = target.getItemViewType();
				List<Object> content = presenter.getContent();
				// Moving up checks indices from toPosition up to but not including fromPosition.
				// For example, a move from 5 to 3 checks indices 3 and 4. The target must be
				// FORM_DETAIL_CONTENT or FORM_DETAIL_CONTENT_TOP.
				if (fromPosition > toPosition) {
					if (presenter.getGroupRule() != CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleManual) {
						for (int i = toPosition; i < fromPosition; i++) {
							if (content.get(i) instanceof FormGroupInfo) {
								return false;
							}
						}
					}
					if (toItemViewType == FormDetailAdapter.FORM_DETAIL_CONTENT || toItemViewType == FormDetailAdapter.FORM_DETAIL_CONTENT_TOP) {
						// Removing and then inserting at toPosition shifts the rows in between by
						// one, which matches the single notifyItemMoved.
						content.add(toPosition, content.remove(fromPosition));
						adapter.notifyItemMoved(fromPosition, toPosition);
						return true;
					}
				} else if (fromPosition < toPosition) {
					if (presenter.getGroupRule() != CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleManual) {
						for (int i = fromPosition + 1; i <= toPosition; i++) {
							if (content.get(i) instanceof FormGroupInfo) {
								return false;
							}
						}
					}
					if (toItemViewType == FormDetailAdapter.FORM_DETAIL_CONTENT_COLUMN || toItemViewType == FormDetailAdapter.FORM_DETAIL_CONTENT) {
						content.add(toPosition, content.remove(fromPosition));
						adapter.notifyItemMoved(fromPosition, toPosition);
						return true;
					}
				}
				return false;
			}

			@Override
			public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

			}

			@Override
			public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
				super.clearView(recyclerView, viewHolder);
				int fromPosition = viewHolder.getAdapterPosition();
				new ViewEvent("FORM_INDEX_CHANGE").post();
				if (fromPosition < 0) {
					return;
				}
				presenter.formMove(fromPosition);
			}
		});
		itemTouchHelper.attachToRecyclerView(rvContent);
		// The wheels start at the current time from TimeManager, in DateUtils.TIME_ZONE.
		// Calendar.MONTH is zero-based, so 1 is added; for example, March gives 3.
		Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
		calendar.setTimeInMillis(TimeManager.getInstance().getCurrentTimestamp());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// The day wheel starts with this month's length, for example 29 for February in a leap
		// year. refreshMonth resizes it later when the year or month wheel moves.
		int maxDay = calendar.getActualMaximum(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// Holds years 1900 through 2099, and the wheel index is the year minus 1900. For example,
		// 2024 sits at index 124.
		List<Integer> yearList = new ArrayList<>();
		for (int i = 1900; i < 2100; i++) {
			yearList.add(i);
		}
		rwpYear.setData(yearList);
		rwpYear.setOnWheelScrollListener(this);
		rwpYear.scrollTargetPositionToCenter(year - 1900);

		// Month and day wheels hold 1-based values, so their centre index is the value minus 1.
		// Hour and minute wheels start at 0, so the value equals the index.
		List<Integer> monthList = new ArrayList<>(12);
		for (int i = 1; i <= 12; i++) {
			monthList.add(i);
		}
		rwpMonth.setData(monthList);
		rwpMonth.setOnWheelScrollListener(this);
		rwpMonth.scrollTargetPositionToCenter(month - 1);

		List<Integer> dayList = new ArrayList<>(31);
		for (int i = 1; i <= maxDay; i++) {
			dayList.add(i);
		}
		rwpDay.setData(dayList);
		rwpDay.setOnWheelScrollListener(this);
		rwpDay.scrollTargetPositionToCenter(day - 1);
		// Only the listener is set here. The option wheel's data arrives later from
		// showOptionBottom.
		rwpOption.setOnWheelScrollListener(this);

		List<Integer> hourList = new ArrayList<>(24);
		for (int i = 0; i <= 23; i++) {
			hourList.add(i);
		}
		rwpHour.setData(hourList);
		rwpHour.setOnWheelScrollListener(this);
		rwpHour.scrollTargetPositionToCenter(hour);

		List<Integer> minuteList = new ArrayList<>(60);
		for (int i = 0; i <= 59; i++) {
			minuteList.add(i);
		}
		rwpMinute.setData(minuteList);
		rwpMinute.setOnWheelScrollListener(this);
		rwpMinute.scrollTargetPositionToCenter(minute);

		// Whenever the input bar is laid out again, the edited row is scrolled back above it. A
		// row not found in content gives -1 and is skipped, which also covers having no edited
		// row.
		llInput.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
			FormDataInfo formDataInfo = presenter.getEditFormDataInfo();
			int position = presenter.getContent().indexOf(formDataInfo);
			if (position < 0) {
				return;
			}
			scrollToBottomPosition(position);
		});
	}

	/**
	 * Sets the save button from the edited row's values. In init mode, any non-empty value enables
	 * it. In detail mode, the scan below runs and is then checked against the row's server copy.
	 */
	private void refreshInputSaveBtn() {
		FormDataInfo formDataInfo = presenter.getEditFormDataInfo();
		if (formDataInfo == null) {
			return;
		}
		List<FormColumnValue> columnValues = formDataInfo.getColumnValues();
		if (presenter.isInitFormView()) {
			boolean hasValue = false;
			for (FormColumnValue value : columnValues) {
				if (!StringUtils.isEmpty(value.getValue())) {
					hasValue = true;
					break;
				}
			}

			if (hasValue) {
				tvInputSave.setEnabled(true);
				tvInputSave.setBackgroundResource(R.drawable.selector_blue_click_bg);
			} else {
				tvInputSave.setEnabled(false);
				tvInputSave.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
			}
			return;
		}

		// Values are scanned in order. A non-empty value turns enable on. An empty value whose
		// column is required, matched by name, turns it off and ends the scan. An empty optional
		// value changes nothing. For example, values a, empty, b give false when the middle column
		// is required and true when it is optional.
		boolean enable = false;
		for (FormColumnValue columnValue : columnValues) {
			if (StringUtils.isEmpty(columnValue.getValue())) {
				List<FormColumnItem> columnItems = presenter.getColumnItems();
				boolean isBreak = false;
				for (FormColumnItem item : columnItems) {
					if (columnValue.getColumnName().equals(item.getName())) {
						if (item.isRequired()) {
							enable = false;
							isBreak = true;
							break;
						}
					}
				}
				if (isBreak) {
					break;
				}
			} else {
				enable = true;
			}
		}

		if (enable) {
			FormDetailPresenter detailPresenter = (FormDetailPresenter) presenter;
			// getFormDataInfo looks up the server copy by data id. When it returns null, the
			// button stays enabled. Values are compared by index, and a null server value counts
			// as an empty string.
			CommonProtocol.CommonFormDataInfo dataInfo = detailPresenter.getFormDataInfo(formDataInfo.getDataId());
			if (dataInfo != null) {
				// enabled only when some value differs from the saved one
				enable = false;
				for (int i = 0; i < dataInfo.getColumnValuesCount(); i++) {
					CommonProtocol.CommonFormColumnValue protocolValue = dataInfo.getColumnValues(i);
					FormColumnValue value = formDataInfo.getColumnValues().get(i);
					String protocolInfo = protocolValue.getValue() == null ? "" : protocolValue.getValue();
					if (!value.getValue().equals(protocolInfo)) {
						enable = true;
						break;
					}
				}
			}
		}

		tvInputSave.setEnabled(enable);
		if (enable) {
			tvInputSave.setBackgroundResource(R.drawable.selector_blue_click_bg);
		} else {
			tvInputSave.setBackgroundResource(R.drawable.shape_btn_bg_login_enable);
		}
	}

	private void formDelete() {
		// Builds the shared confirm dialog on first use. The sure-listener dismisses it before
		// presenter.formDelete runs.
		if (defaultDialog == null) {
			defaultDialog = DefaultDialog.build(this);
		}
		defaultDialog
				.setContent(getString(R.string.form_delete_make_sure))
				.setOnSureClickListener(v -> {
					defaultDialog.dismiss();
					presenter.formDelete();
				}).show();
	}

	private void formFinish() {
		// Same confirm pattern as formDelete. Confirming calls presenter.formFinish.
		if (defaultDialog == null) {
			defaultDialog = DefaultDialog.build(this);
		}
		defaultDialog
				.setContent(getString(R.string.form_finish_make_sure))
				.setOnSureClickListener(v -> {
					defaultDialog.dismiss();
					presenter.formFinish();
				}).show();
	}

	@Override
	protected void setTitleBar() {
		setTitle(R.string.chat_more_form);
		// The right title button acts by mode. In init mode it leaves selection back to INIT_DATA
		// or, outside selection, creates the form. In detail mode it returns to DETAIL_DATA.
		getActionBarView().getTvRight().setOnClickListener(v -> {
			if (presenter.isInitFormView()) {
				if (adapter.isSelected()) {
					presenter.showContentType(ContentType.INIT_DATA);
				} else {
					FormInitPresenter initPresenter = (FormInitPresenter) presenter;
					initPresenter.createForm();
				}
			} else {
				presenter.showContentType(ContentType.DETAIL_DATA);
			}
		});
		getActionBarView().setOnBackViewClickListener(v -> onBackPressed());
		// The more dialog's item listener is set once and matches items by their displayed text,
		// while the item list is rebuilt on every tap. Paste, auto-create and finish appear only
		// for an unfinished form, and auto-create also needs at least one text or group-alias
		// column.
		getActionBarView().setOnMoreViewClickListener((v) -> {
			if (moreListDialog == null) {
				moreListDialog = MiddleListDialog.build(this);
				moreListDialog.hideTitle()
						.setOnItemCLickListener((view, content, position) -> {
							if (moreListDialog != null) {
								moreListDialog.dismiss();
							}
							if (getString(R.string.form_modify).equals(content)) {
								FormActivity.create(this, groupId, formId);
							} else if (getString(R.string.vote_detail_resend).equals(content)) {
								presenter.formResend();
							} else if (getString(R.string.form_finish).equals(content)) {
								formFinish();
							} else if (getString(R.string.form_delete).equals(content)) {
								formDelete();
							} else if (getString(R.string.form_paste_text).equals(content)) {
								formPaste();
							} else if (getString(R.string.form_auto_create).equals(content)) {
								formAutoCreate();
							}
						});
			}
			List<String> strings = new ArrayList<>();
			if (!presenter.isFinish()) {
				strings.add(getString(R.string.form_paste_text));
				if (autoGroupDialogContent.size() > 0) {
					strings.add(getString(R.string.form_auto_create));
				}
			}
			strings.add(getString(R.string.form_modify));
			strings.add(getString(R.string.vote_detail_resend));
			if (!presenter.isFinish()) {
				strings.add(getString(R.string.form_finish));
			}
			strings.add(getString(R.string.form_delete));
			moreListDialog.setContent(strings).show();
		});
	}

	@Override
	public void onBackPressed() {
		// Back steps out one level at a time: first selection mode, then an open input bar (typed
		// text is kept in the row before the edit is cancelled), and only then the screen itself.
		if (adapter.isSelected()) {
			presenter.showContentType(presenter.isInitFormView() ? ContentType.INIT_DATA : ContentType.DETAIL_DATA);
		} else if (llInput.getVisibility() == View.VISIBLE) {
			cancelEditFormDataInfo();
		} else {
			finish();
		}
	}

	/**
	 * One ButterKnife handler covers the bottom bar, the input bar, the selection bar and the
	 * empty view. The arrow buttons are enabled in showInput only when a previous or next column
	 * exists.
	 */
	@OnClick({R.id.iv_input_left, R.id.iv_input_right, R.id.tv_paste, R.id.tv_form, R.id.tv_input_save, R.id.tv_clear, R.id.tv_complete, R.id.tv_auto_create, R.id.ev_no_data, R.id.ll_remove, R.id.ll_move})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_input_left:
				presenter.inputLeftClick();
				break;
			case R.id.iv_input_right:
				presenter.inputRightClick();
				break;
			case R.id.tv_paste:
				formPaste();
				break;
			case R.id.tv_form:
				addForm();
				break;
			case R.id.tv_input_save:
				presenter.saveColumnDataInfo(etInput.getText().toString());
				break;
			case R.id.tv_clear:
				clearColumnDataInfo();
				break;
			case R.id.tv_complete:
				completeColumnDataInfo();
				break;
			case R.id.tv_auto_create:
				formAutoCreate();
				break;
			case R.id.ev_no_data:
				netErrorClick();
				break;
			case R.id.ll_remove:
				formRemoveSelect(getString(R.string.form_delete_column_select_make_sure));
				break;
			case R.id.ll_move:
				formMoveSelect();
				break;
			default:
				break;
		}
	}

	private void netErrorClick() {
		// A retry happens only while the empty view shows the network error text, so a tap on the
		// deleted-form empty view does nothing. Only the detail presenter can fetch again.
		if (evNoData.getEmptyText().equals(getString(R.string.task_net_error))) {
			if (presenter instanceof FormDetailPresenter) {
				FormDetailPresenter detailPresenter = (FormDetailPresenter) presenter;
				showLoading();
				detailPresenter.getForm(true);
			}
		}
	}

	private void formPaste() {
		// A remainder of 0 means no more rows can be added, so paste is refused with the form
		// limit error. With manual grouping, the user picks a group first. Group id 0 is left out
		// of that choice, and 0 is what gets passed when grouping is not manual.
		if (presenter.getRemainderCount() == 0) {
			AppToast.toastMsg(HttpError.FormLimitError.getErrorInfo());
			return;
		}
		if (presenter.getGroupRule() == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleManual) {
			if (middleListDialog == null) {
				middleListDialog = MiddleListDialog.build(this);
			}
			List<String> strings = new ArrayList<>();
			for (FormGroupInfo info : presenter.getGroupInfos()) {
				if (info.getFormGroupId() == 0) {
					continue;
				}
				strings.add(info.getFormGroupName());
			}
			middleListDialog
					.setOnItemCLickListener((view, content, position) -> {
						middleListDialog.dismiss();
						// The chosen name maps back to the first FormGroupInfo with that name.
						// Init mode passes only the columns and the group. Detail mode also passes
						// the form and conversation ids. Columns are passed as a new ArrayList.
						for (FormGroupInfo info : presenter.getGroupInfos()) {
							if (!info.getFormGroupName().equals(content)) {
								continue;
							}
							if (presenter.isInitFormView()) {
								FormPasteActivity.create(this, new ArrayList<>(presenter.getColumnItems()), info.getFormGroupId());
							} else {
								FormPasteActivity.create(this, formId, groupId, info.getFormGroupId(), new ArrayList<>(presenter.getColumnItems()));
							}
							break;
						}
					}).setTitle(StringUtils.format(R.string.form_please_select, ResourceUtils.getString(R.string.form_group)))
					.setContent(strings).show();
		} else {
			if (presenter.isInitFormView()) {
				FormPasteActivity.create(this, new ArrayList<>(presenter.getColumnItems()), 0);
			} else {
				FormPasteActivity.create(this, formId, groupId, 0, new ArrayList<>(presenter.getColumnItems()));
			}
		}
	}

	private void addForm() {
		// Applies the same row-limit check and manual group choice as paste, then asks the
		// presenter to add a row in the chosen group, or in group 0 when grouping is not manual.
		if (presenter.getRemainderCount() == 0) {
			AppToast.toastMsg(HttpError.FormLimitError.getErrorInfo());
			return;
		}

		if (presenter.getGroupRule() == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleManual) {
			if (middleListDialog == null) {
				middleListDialog = MiddleListDialog.build(this);
			}
			List<String> strings = new ArrayList<>();
			for (FormGroupInfo info : presenter.getGroupInfos()) {
				if (info.getFormGroupId() == 0) {
					continue;
				}
				strings.add(info.getFormGroupName());
			}
			middleListDialog
					.setOnItemCLickListener((view, content, position) -> {
						middleListDialog.dismiss();
						for (FormGroupInfo info : presenter.getGroupInfos()) {
							if (info.getFormGroupName().equals(content)) {
								presenter.addFormDataInfo(info.getFormGroupId());
								break;
							}
						}
					}).setTitle(StringUtils.format(R.string.form_please_select, ResourceUtils.getString(R.string.form_group)))
					.setContent(strings).show();
		} else {
			presenter.addFormDataInfo(0);
		}
	}

	private void completeColumnDataInfo() {
		// Copies the picker choice into the edited column. For a date, the five wheel tags form
		// text such as 2024-3-5-9-7, parsed with yyyy-MM-dd-HH-mm. The value stored is epoch
		// milliseconds as text, and the box shows DateUtils' formatted time. For an option, the
		// option text is both stored and shown.
		FormDataInfo formDataInfo = presenter.getEditFormDataInfo();
		if (formDataInfo == null) {
			return;
		}
		int column = presenter.getEditFormDataInfoColumn();
		FormColumnValue value = formDataInfo.getColumnValues().get(column);
		String content = "";
		if (llFormDate.getVisibility() == View.VISIBLE) {
			// Each tag holds the value last reported for that wheel by onWheelScrollChanged.
			int year = (int) rwpYear.getTag();
			int month = (int) rwpMonth.getTag();
			int day = (int) rwpDay.getTag();
			int hour = (int) rwpHour.getTag();
			int minute = (int) rwpMinute.getTag();
			// The calendar starts at the current time, so if parsing fails, the current time is
			// what gets stored.
			Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			try {
				calendar.setTime(dateFormat.parse(year + "-" + month + "-" + day + "-" + hour + "-" + minute));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long time = calendar.getTimeInMillis();
			value.setValue(String.valueOf(time));
			content = DateUtils.getFormItemTime(time, TimeManager.getInstance().getCurrentTimestamp());
		} else if (flFormOption.getVisibility() == View.VISIBLE) {
			value.setValue((String) rwpOption.getTag());
			content = value.getValue();
		}
		// Setting the text goes through onTextChanged, but that only writes into the row for typed
		// columns, so a date value stays as milliseconds.
		etInput.setText(content);
		refreshInputSaveBtn();
	}

	private void clearColumnDataInfo() {
		// Empties the edited column's value and shows whatever getContentNullable returns for that
		// column, then recomputes the save button.
		FormDataInfo formDataInfo = presenter.getEditFormDataInfo();
		if (formDataInfo == null) {
			return;
		}
		int column = presenter.getEditFormDataInfoColumn();
		FormColumnValue value = formDataInfo.getColumnValues().get(column);
		value.setValue("");
		String content = formDataInfo.getContentNullable(presenter.getColumnItems(), column);
		etInput.setText(content);
		refreshInputSaveBtn();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (presenter.getEditFormDataInfo() != null) {
				int[] location = new int[2];
				float y = ev.getRawY();
				// Bounds are compared in raw screen Y. For example, a panel at y 1500 with height
				// 300 keeps editing for presses from 1500 to 1800.
				if (llInputBottom.getVisibility() == View.VISIBLE) {
					llInputBottom.getLocationOnScreen(location);
					int inputHeight = llInputBottom.getHeight();
					int inputY = location[1];
					if (y >= inputY && y <= inputY + inputHeight) {
						return super.dispatchTouchEvent(ev);
					}
				}
				if (llInput.getVisibility() == View.VISIBLE) {
					llInput.getLocationOnScreen(location);
					int inputHeight = llInput.getHeight();
					int inputY = location[1];
					if (y >= inputY && y <= inputY + inputHeight) {
						return super.dispatchTouchEvent(ev);
					}
				}

				// If the edited row has no bound view, for example because it has scrolled away,
				// editing is cancelled. A row missing from content (index -1) leaves editing
				// alone.
				FormDataInfo formDataInfo = presenter.getEditFormDataInfo();
				int position = presenter.getContent().indexOf(formDataInfo);
				if (position >= 0) {
					View view = manager.findViewByPosition(position);
					if (view == null) {
						cancelEditFormDataInfo();
						return super.dispatchTouchEvent(ev);
					}
					RecyclerView.ViewHolder holder = rvContent.getChildViewHolder(view);
					if (holder == null) {
						cancelEditFormDataInfo();
						return super.dispatchTouchEvent(ev);
					}
					holder.itemView.getLocationOnScreen(location);
					int dataInfoHeight = holder.itemView.getHeight();
					int dataInfoY = location[1];
					if (y < dataInfoY || y > dataInfoY + dataInfoHeight) {
						cancelEditFormDataInfo();
					}
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void cancelEditFormDataInfo() {
		// For typed columns (none, text, group alias, number), the box text is written into the
		// row before the presenter cancels. Date and option values were already written by
		// completeColumnDataInfo.
		FormDataInfo formDataInfo = presenter.getEditFormDataInfo();
		if (formDataInfo == null) {
			return;
		}
		int column = presenter.getEditFormDataInfoColumn();
		FormColumnItem item = presenter.getColumnItems().get(column);
		if (item.getType() == ColumnType.ColumnTypeNone
				|| item.getType() == ColumnType.ColumnTypeText
				|| item.getType() == ColumnType.ColumnTypeGroupAlias
				|| item.getType() == ColumnType.ColumnTypeNumber) {
			FormColumnValue value = formDataInfo.getColumnValues().get(column);
			value.setValue(etInput.getText().toString());
		}
		presenter.cancelEditFormDataInfo();
	}

	private void showDateBottom(int height) {
		// With the keyboard open, this only hides it. onLayoutChange then reports the keyboard
		// closed and calls showInput again, which reaches the else branch. The panel takes the
		// stored keyboard height and requests layout only when that height differs. The text box
		// is disabled so that only the wheels set the value.
		if (hasKeyBoard) {
			KeyboardUtils.hideSoftInput(etInput);
		} else {
			if (llInputBottom.getLayoutParams().height != height) {
				llInputBottom.getLayoutParams().height = height;
				llInputBottom.requestLayout();
			}
			etInput.setEnabled(false);
			llInput.setVisibility(View.VISIBLE);
			getActionBarView().getTvRight().setVisibility(View.GONE);
			llInputBottom.setVisibility(View.VISIBLE);
			flFormOption.setVisibility(View.GONE);
			llFormDate.setVisibility(View.VISIBLE);
		}
	}

	private void showOptionBottom(List<SortRuleDialog.ColumnRule> rule, int height) {
		// Follows the same keyboard-first rule and panel sizing as showDateBottom, then loads the
		// column's options into the option wheel.
		if (hasKeyBoard) {
			KeyboardUtils.hideSoftInput(etInput);
		} else {
			if (llInputBottom.getLayoutParams().height != height) {
				llInputBottom.getLayoutParams().height = height;
				llInputBottom.requestLayout();
			}
			etInput.setEnabled(false);
			llInput.setVisibility(View.VISIBLE);
			getActionBarView().getTvRight().setVisibility(View.GONE);
			llInputBottom.setVisibility(View.VISIBLE);
			llFormDate.setVisibility(View.GONE);
			flFormOption.setVisibility(View.VISIBLE);
			rwpOption.setData(rule);
		}
	}

	private void formAutoCreate() {
		// After the row-limit check and the optional group choice, the user picks one text or
		// group-alias column name. The presenter's formAutoCreate receives that name and the group
		// id, which is 0 without manual grouping. A group name with no match leaves id at 0, and
		// nothing more opens.
		if (presenter.getRemainderCount() == 0) {
			AppToast.toastMsg(HttpError.FormLimitError.getErrorInfo());
			return;
		}
		if (presenter.getGroupRule() == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleManual) {
			if (middleListDialog == null) {
				middleListDialog = MiddleListDialog.build(this);
			}
			List<String> strings = new ArrayList<>();
			for (FormGroupInfo info : presenter.getGroupInfos()) {
				if (info.getFormGroupId() == 0) {
					continue;
				}
				strings.add(info.getFormGroupName());
			}
			middleListDialog
					.setOnItemCLickListener((view, content, position) -> {
						middleListDialog.dismiss();
						int id = 0;
						for (FormGroupInfo info : presenter.getGroupInfos()) {
							if (info.getFormGroupName().equals(content)) {
								id = info.getFormGroupId();
								break;
							}
						}
						if (id != 0) {
							if (autoGroupDialog == null) {
								autoGroupDialog = MiddleListDialog.build(this);
							}
							// Copies id into an effectively final variable so the inner lambda can
							// capture it.
							int fid = id;
							autoGroupDialog
									.setTitle(getString(R.string.form_auto_create_hint))
									.setOnItemCLickListener((view1, content1, position1) -> {
										autoGroupDialog.dismiss();
										presenter.formAutoCreate(content1, fid);
									});
							autoGroupDialog.setContent(autoGroupDialogContent).show();
						}
					}).setTitle(StringUtils.format(R.string.form_please_select, ResourceUtils.getString(R.string.form_group)))
					.setContent(strings).show();
		} else {
			if (autoGroupDialog == null) {
				autoGroupDialog = MiddleListDialog.build(this);
			}
			autoGroupDialog
					.setTitle(getString(R.string.form_auto_create_hint))
					.setOnItemCLickListener((view1, content1, position1) -> {
						autoGroupDialog.dismiss();
						presenter.formAutoCreate(content1, 0);
					});
			autoGroupDialog.setContent(autoGroupDialogContent).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result whose code equals FormPasteActivity.FORM_PASTE_REQUEST_CODE carries a list of
		// rows (each a list of column values) and a group id (0 when absent), which go to the init
		// presenter's addPasteList.
		if (resultCode == FormPasteActivity.FORM_PASTE_REQUEST_CODE) {
			FormInitPresenter presenter = (FormInitPresenter)this.presenter;
			List<List<FormColumnValue>> dataList = (List<List<FormColumnValue>>) data.getSerializableExtra("FORM_PASTE_COLUMN_ITEM_LIST");
			int groupId = data.getIntExtra("FORM_PASTE_FORM_GROUP_ID", 0);
			presenter.addPasteList(dataList, groupId);
		}

	}

	private void formRemoveSelect(String content) {
		// Confirms with the caller's text, then calls presenter.formRemoveSelect on the ids
		// currently selected. onLongClick uses it for a single row, and the remove button uses it
		// for a multi-row selection.
		if (defaultDialog == null) {
			defaultDialog = DefaultDialog.build(this);
		}
		defaultDialog
				.setOnSureClickListener(v -> {
					defaultDialog.dismiss();
					presenter.formRemoveSelect();
				}).setContent(content).show();
	}

	private void formMoveSelect() {
		// Lists every group except id 0 and passes the chosen group name to
		// presenter.formMoveSelect. The rows to move are the presenter's selected ids.
		if (middleListDialog == null) {
			middleListDialog = MiddleListDialog.build(this);
		}
		List<String> strings = new ArrayList<>();
		for (FormGroupInfo info : presenter.getGroupInfos()) {
			if (info.getFormGroupId() == 0) {
				continue;
			}
			strings.add(info.getFormGroupName());
		}
		middleListDialog
				.setOnItemCLickListener((view, content, position) -> {
					middleListDialog.dismiss();
					presenter.formMoveSelect(content);
				}).setTitle(getString(R.string.form_move_to))
				.setContent(strings).show();
	}

	@Override
	public boolean onDataInfoClick(FormDataInfo formDataInfo, int position) {
		if (adapter.isSelected()) {
			List<Integer> ids = presenter.getSelectDataInfoIds();
			if (ids.contains(formDataInfo.getDataId())) {
				// The Integer cast makes remove drop the matching value rather than the element at
				// that index. For example, it removes id 7, not position 7.
				ids.remove((Integer) formDataInfo.getDataId());
				refreshSelect();
				return false;
			}
			ids.add(formDataInfo.getDataId());

			refreshSelect();
			return true;
		}
		ContentType contentType = presenter.getContentType();
		if ((contentType == ContentType.INIT_ADD || contentType == ContentType.DETAIL_ADD
				|| contentType == ContentType.INIT_MODIFY || contentType == ContentType.DETAIL_MODIFY)) {
			FormDataInfo editFormDataInfo = presenter.getEditFormDataInfo();
			if (editFormDataInfo != null && editFormDataInfo.getDataId() != formDataInfo.getDataId()) {
				presenter.cancelEditFormDataInfo();
				return false;
			}
		}

		if (contentType == ContentType.INIT_ADD
				|| contentType == ContentType.DETAIL_ADD) {
			presenter.setEditFormDataInfo(formDataInfo, position, contentType);
		} else {
			presenter.setEditFormDataInfo(formDataInfo, position, presenter.isInitFormView() ? ContentType.INIT_MODIFY : ContentType.DETAIL_MODIFY);
		}
		return false;
	}

	@Override
	public void onSortClick(RecyclerView.ViewHolder viewHolder) {
		// Records where the drag starts before starting it. clearView later reports the end
		// position through formMove.
		presenter.setTouchSortPosition(viewHolder.getAdapterPosition());
		itemTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void onLongClick(FormDataInfo formDataInfo) {
		if (adapter.isSelected()) {
			return;
		}

		if (presenter.getEditFormDataInfo() != null) {
			return;
		}
		if (presenter instanceof FormDetailPresenter) {
			FormDetailPresenter detailPresenter = (FormDetailPresenter) presenter;
			if (detailPresenter.notEditForm()) {
				return;
			}
		}

		presenter.getSelectDataInfoIds().clear();
		presenter.getSelectDataInfoIds().add(formDataInfo.getDataId());
		if (presenter.getSenderId() == Account.getInstance().getUserId()) {
			presenter.showContentType(presenter.isInitFormView() ? ContentType.INIT_SELECT : ContentType.DETAIL_SELECT);
		} else {
			formRemoveSelect(getString(R.string.form_delete_column_make_sure));
		}
	}

	@Override
	public void onDescriptionAllClick() {
		BrowseFormDescriptionActivity.create(this, presenter.getDescription());
	}

	@Override
	public void onLayoutChange(boolean isShow, int keyboardHeight) {
		hasKeyBoard = isShow;
		if (isShow) {
			llInputBottom.setVisibility(View.GONE);
			llInput.setVisibility(View.VISIBLE);
			getActionBarView().getTvRight().setVisibility(View.GONE);
			etInput.requestFocus();
			etInput.setCursorVisible(true);
			int position = presenter.getContent().indexOf(presenter.getEditFormDataInfo());
			if (position < 0) {
				return;
			}
			scrollToBottomPosition(position);
		} else {
			if (presenter.getEditFormDataInfo() != null) {
				int column = presenter.getEditFormDataInfoColumn();
				FormColumnItem item = presenter.getColumnItems().get(column);
				if (item.getType() == ColumnType.ColumnTypeNone
						|| item.getType() == ColumnType.ColumnTypeText
						|| item.getType() == ColumnType.ColumnTypeNumber
						|| item.getType() == ColumnType.ColumnTypeGroupAlias) {
					if (!presenter.cancelEditFormDataInfo()) {
						presenter.showContentType(presenter.isInitFormView() ? ContentType.INIT_DATA : ContentType.DETAIL_DATA);
					}
					return;
				}
				etInput.clearFocus();
				etInput.setCursorVisible(false);

				showInput();
			} else {
				if (!presenter.cancelEditFormDataInfo()) {
					presenter.showContentType(presenter.isInitFormView() ? ContentType.INIT_DATA : ContentType.DETAIL_DATA);
				}
			}
		}
	}

	@Override
	public void onWheelScrollChanged(RecyclerWheelPicker picker, int itemPosition, Integer value) {
		if (picker.getId() == rwpYear.getId()) {
			rwpYear.setTag(value);
			refreshMonth();
		} else if (picker.getId() == rwpMonth.getId()) {
			rwpMonth.setTag(value);
			refreshMonth();
		} else if (picker.getId() == rwpDay.getId()) {
			rwpDay.setTag(value);
		} else if (picker.getId() == rwpHour.getId()) {
			rwpHour.setTag(value);
		} else if (picker.getId() == rwpMinute.getId()) {
			rwpMinute.setTag(value);
		}
	}

	private void refreshMonth() {
		// Both tags must be set, because the day count depends on year and month together. For
		// example, moving from March (31) to April (30) installs 30 days, while moving to May
		// keeps the current list, since only a change of length replaces the data.
		if (rwpYear.getTag() == null || rwpMonth.getTag() == null) {
			return;
		}

		int year = (int) rwpYear.getTag();
		int month = (int) rwpMonth.getTag();
		Calendar calendar = Calendar.getInstance(DateUtils.TIME_ZONE);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		try {
			calendar.setTime(dateFormat.parse(year + "-" + month));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int maxDay = calendar.getActualMaximum(Calendar.DATE);
		List<Integer> dayList = new ArrayList<>();
		for (int i = 1; i <= maxDay; i++) {
			dayList.add(i);
		}

		List<Integer> list = rwpDay.getData();
		if (list != null && list.size() == dayList.size()) {
			return;
		}
		rwpDay.setData(dayList);
	}

	@Override
	public void onWheelScrollChanged(RecyclerWheelPickerStr picker, int itemPosition, SortRuleDialog.ColumnRule rule) {
		// Stores the option's text, not its index, as the value that gets saved.
		rwpOption.setTag(rule.getContent());
	}

	/**
	 * Forwards the presenter's list changes to the adapter. The presenter changes the content list
	 * first and then calls one of these notify methods.
	 */
	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void notifyItemChanged(int position) {
		adapter.notifyItemChanged(position);
	}

	@Override
	public void notifyItemRangeInserted(int positionStart, int itemCount) {
		adapter.notifyItemRangeInserted(positionStart, itemCount);
	}

	@Override
	public void notifyItemInserted(int position) {
		adapter.notifyItemInserted(position);
	}

	@Override
	public void notifyItemRemoved(int position) {
		adapter.notifyItemRemoved(position);
	}

	@Override
	public void showContentType(ContentType contentType) {
		viewLineFour.setVisibility(View.GONE);
		if (contentType == ContentType.DETAIL_ADD ||
				contentType == ContentType.INIT_ADD ||
				contentType == ContentType.DETAIL_MODIFY ||
				contentType == ContentType.INIT_MODIFY) {
			rvContent.post(this::showInput);
			return;
		}
		if (hasKeyBoard) {
			KeyboardUtils.hideSoftInput(etInput);
			return;
		}

		if (presenter.getEditFormDataInfo() != null) {
			presenter.cancelEditFormDataInfo();
		}

		if (contentType == ContentType.DETAIL_NET_ERROR) {
			showNetError();
		} else if (contentType == ContentType.DETAIL_SELECT
				|| contentType == ContentType.INIT_SELECT) {
			showSelect();
		} else if (contentType == ContentType.DETAIL_FINISH) {
			showFinish();
		} else if (contentType == ContentType.DETAIL_DELETE) {
			showDelete();
		} else if (contentType == ContentType.DETAIL_DATA) {
			showDetailData();
		} else if (contentType == ContentType.INIT_DATA) {
			showInitData();
		}
	}

	/**
	 * In the init data view, paste is offered, and auto-create appears only when text or
	 * group-alias columns exist. The right title button reads form_create, which setTitleBar ties
	 * to createForm outside selection.
	 */
	private void showInitData() {
		KeyboardUtils.hideSoftInput(etInput);
		adapter.setSelected(false);
		llSelect.setVisibility(View.GONE);
		viewLineFour.setVisibility(View.GONE);
		notifyDataSetChanged();
		evNoData.setVisibility(View.GONE);
		rvContent.setVisibility(View.VISIBLE);
		llFormBtn.setVisibility(View.VISIBLE);
		tvPaste.setVisibility(View.VISIBLE);
		autoGroupDialogContent.clear();
		for (FormColumnItem columnItem : presenter.getColumnItems()) {
			if (columnItem.getType() == ColumnType.ColumnTypeText
					|| columnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
				autoGroupDialogContent.add(columnItem.getName());
			}
		}
		if (autoGroupDialogContent.size() > 0) {
			tvAutoCreate.setVisibility(View.VISIBLE);
		} else {
			tvAutoCreate.setVisibility(View.GONE);
		}
		llInputBottom.setVisibility(View.GONE);
		llInput.setVisibility(View.GONE);
		tvForm.setText(getString(R.string.new_friend_status_add));
		tvForm.setEnabled(true);
		tvForm.setBackgroundResource(R.drawable.selector_blue_click_bg);
		TextView tvRight = getActionBarView().getTvRight();
		tvRight.setText(getString(R.string.form_create));
		tvRight.setVisibility(View.VISIBLE);
	}

	private void showDetailData() {
		KeyboardUtils.hideSoftInput(etInput);
		adapter.setSelected(false);
		llSelect.setVisibility(View.GONE);
		viewLineFour.setVisibility(View.GONE);
		notifyDataSetChanged();
		evNoData.setVisibility(View.GONE);
		rvContent.setVisibility(View.VISIBLE);
		llFormBtn.setVisibility(View.VISIBLE);
		tvPaste.setVisibility(View.GONE);
		tvAutoCreate.setVisibility(View.GONE);
		llInputBottom.setVisibility(View.GONE);
		llInput.setVisibility(View.GONE);
		// The write button shows the remaining row count unless the maximum equals
		// FormActivity.LINE_COUNT_LIMIT. It is disabled when none remain. Only the form's sender
		// sees the more menu.
		String content = presenter.getMaxCount() == FormActivity.LINE_COUNT_LIMIT ? getString(R.string.chat_form_write)
				: getString(R.string.chat_form_write) + StringUtils.format(R.string.form_surplus_line, presenter.getRemainderCount());
		tvForm.setText(content);
		if (presenter.getRemainderCount() == 0) {
			tvForm.setEnabled(false);
			tvForm.setBackgroundResource(R.drawable.shape_vote_gray_bg);
		} else {
			tvForm.setEnabled(true);
			tvForm.setBackgroundResource(R.drawable.selector_blue_click_bg);
		}
		getActionBarView().getTvRight().setVisibility(View.GONE);
		if (presenter.getSenderId() == Account.getInstance().getUserId()) {
			getActionBarView().setMoreVisibility(View.VISIBLE);
		} else {
			getActionBarView().setMoreVisibility(View.GONE);
		}
		autoGroupDialogContent.clear();
		for (FormColumnItem columnItem : presenter.getColumnItems()) {
			if (columnItem.getType() == ColumnType.ColumnTypeText
					|| columnItem.getType() == ColumnType.ColumnTypeGroupAlias) {
				autoGroupDialogContent.add(columnItem.getName());
			}
		}
	}

	private void showDelete() {
		// A deleted form hides the list and every action, and shows the deleted empty view, whose
		// text does not trigger a retry in netErrorClick.
		KeyboardUtils.hideSoftInput(etInput);
		evNoData.setEmptyText(R.string.form_is_deleted);
		evNoData.setEmptyImage(R.drawable.blank_page_no_solitaire_normal);
		evNoData.setVisibility(View.VISIBLE);
		rvContent.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
		llFormBtn.setVisibility(View.GONE);
		llInput.setVisibility(View.GONE);
		llInputBottom.setVisibility(View.GONE);
		getActionBarView().getTvRight().setVisibility(View.GONE);
		getActionBarView().setMoreVisibility(View.GONE);
	}

	private void showFinish() {
		KeyboardUtils.hideSoftInput(etInput);
		adapter.setSelected(false);
		llSelect.setVisibility(View.GONE);
		notifyDataSetChanged();
		evNoData.setVisibility(View.GONE);
		rvContent.setVisibility(View.VISIBLE);
		llFormBtn.setVisibility(View.VISIBLE);
		tvPaste.setVisibility(View.GONE);
		tvAutoCreate.setVisibility(View.GONE);
		llInputBottom.setVisibility(View.GONE);
		llInput.setVisibility(View.GONE);
		// The button shows how many rows were filled, as maximum minus remainder. For example, a
		// maximum of 50 with 12 left shows 38.
		tvForm.setText(StringUtils.format(R.string.form_end_count, presenter.getMaxCount() - presenter.getRemainderCount()));
		tvForm.setEnabled(false);
		tvForm.setBackgroundResource(R.drawable.shape_vote_gray_bg);
		getActionBarView().getTvRight().setVisibility(View.GONE);
		if (Account.getInstance().getUserId() == presenter.getSenderId()) {
			getActionBarView().setMoreVisibility(View.VISIBLE);
		} else {
			getActionBarView().setMoreVisibility(View.GONE);
		}
	}

	private void showSelect() {
		// The move button appears only with manual grouping, and the fourth header line appears
		// only when sorting. refreshSelect then sets the move and remove states from the ids
		// already selected.
		KeyboardUtils.hideSoftInput(etInput);
		adapter.setSelected(true);
		llSelect.setVisibility(View.VISIBLE);
		notifyDataSetChanged();
		llInput.setVisibility(View.GONE);
		llInputBottom.setVisibility(View.GONE);
		evNoData.setVisibility(View.GONE);
		rvContent.setVisibility(View.VISIBLE);
		if (presenter.isSort()) {
			viewLineFour.setVisibility(View.VISIBLE);
		} else {
			viewLineFour.setVisibility(View.GONE);
		}
		getActionBarView().getTvRight().setVisibility(View.VISIBLE);
		getActionBarView().setMoreVisibility(View.GONE);
		llFormBtn.setVisibility(View.GONE);
		if (presenter.getGroupRule() == CommonProtocol.CommonFormGroupRule.CommonFormGroupRuleManual) {
			llMove.setVisibility(View.VISIBLE);
		} else {
			llMove.setVisibility(View.GONE);
		}
		TextView tvRight = getActionBarView().getTvRight();
		tvRight.setText(R.string.group_robot_add_finish);
		tvRight.setVisibility(View.VISIBLE);
		getActionBarView().setMoreVisibility(View.GONE);
		refreshSelect();
	}

	private void refreshSelect() {
		// Move and remove are enabled only while at least one id is selected. Their icons and text
		// colours switch between normal and disabled to match.
		if (presenter.getSelectDataInfoIds().size() > 0) {
			llMove.setEnabled(true);
			llRemove.setEnabled(true);
			ivMove.setImageResource(R.drawable.message_btn_mobile_normal);
			tvMove.setTextColor(getResources().getColor(R.color.gray_888888));
			ivRemove.setImageResource(R.drawable.message_btn_delet_normal);
			tvRemove.setTextColor(getResources().getColor(R.color.gray_888888));
		} else {
			llMove.setEnabled(false);
			llRemove.setEnabled(false);
			ivMove.setImageResource(R.drawable.message_btn_mobile_disabled);
			tvMove.setTextColor(getResources().getColor(R.color.gray_cccccc));
			ivRemove.setImageResource(R.drawable.message_btn_delet_disabled);
			tvRemove.setTextColor(getResources().getColor(R.color.gray_cccccc));
		}
	}

	private void showNetError() {
		// Sets the empty text to task_net_error, which netErrorClick checks before it fetches
		// again.
		KeyboardUtils.hideSoftInput(etInput);
		getActionBarView().setMoreVisibility(View.GONE);
		getActionBarView().getTvRight().setVisibility(View.GONE);
		evNoData.setEmptyText(R.string.task_net_error);
		evNoData.setEmptyImage(R.drawable.popup_window_icon_refresh_normal);
		evNoData.setVisibility(View.VISIBLE);
		rvContent.setVisibility(View.GONE);
		notifyDataSetChanged();
		llFormBtn.setVisibility(View.GONE);
		llSelect.setVisibility(View.GONE);
	}

	private void showInput() {
		// Rebuilds the input bar for the edited column. The watcher is removed while the box is
		// reconfigured and refilled, so setText cannot write display text back into the row
		// through onTextChanged. It is added again at the end.
		FormDataInfo formDataInfo = presenter.getEditFormDataInfo();
		if (formDataInfo == null) {
			return;
		}
		etInput.removeTextChangedListener(this);
		getActionBarView().setMoreVisibility(View.GONE);
		getActionBarView().getTvRight().setVisibility(View.GONE);
		int column = presenter.getEditFormDataInfoColumn();
		llFormBtn.setVisibility(View.GONE);
		ViewEvent.getViewEvent("FORM_DETAIL_EDIT_CHANGE").post();
		FormColumnItem item = presenter.getColumnItems().get(column);
		// With four columns, column 0 disables the left arrow and column 3 disables the right one.
		ivInputLeft.setEnabled(column != 0);
		ivInputRight.setEnabled(column != presenter.getColumnItems().size() - 1);
		etInput.setHint(item.getName());
		etInput.setEnabled(true);
		// These defaults undo anything a previous number column set. Text-like columns are capped
		// at CONTENT_TEXT_MAX_LENGTH, and number columns accept only digits up to
		// CONTENT_NUMBER_MAX_LENGTH.
		etInput.setInputType(InputType.TYPE_CLASS_TEXT);
		etInput.setKeyListener(TextKeyListener.getInstance());
		etInput.setMaxLength(Integer.MAX_VALUE);
		if (item.getType() == ColumnType.ColumnTypeNone
				|| item.getType() == ColumnType.ColumnTypeText
				|| item.getType() == ColumnType.ColumnTypeGroupAlias) {
			etInput.setMaxLength(FormDetailAdapter.CONTENT_TEXT_MAX_LENGTH);
			// When the keyboard is already up, only scrolling is needed; otherwise, showing it
			// leads to onLayoutChange, which scrolls the row.
			if (hasKeyBoard) {
				int position = presenter.getContent().indexOf(formDataInfo);
				if (position >= 0) {
					scrollToBottomPosition(position);
				}
			} else {
				KeyboardUtils.showSoftInput(etInput, 0);
			}
		} else if (item.getType() == ColumnType.ColumnTypeNumber) {
			etInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
			etInput.setMaxLength(FormDetailAdapter.CONTENT_NUMBER_MAX_LENGTH);
			etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (hasKeyBoard) {
				int position = presenter.getContent().indexOf(formDataInfo);
				if (position >= 0) {
					scrollToBottomPosition(position);
				}
			} else {
				KeyboardUtils.showSoftInput(etInput, 0);
			}
		} else if (item.getType() == ColumnType.ColumnTypeDate) {
			// The date and option panels take the stored soft-input height, so they fill the space
			// the keyboard used.
			int height = AppSharedPreferences.getInstance().getSoftInputHeight();
			showDateBottom(height);
			int position = presenter.getContent().indexOf(formDataInfo);
			if (position >= 0) {
				scrollToBottomPosition(position);
			}
		} else if (item.getType() == ColumnType.ColumnTypeOption) {
			// Each option becomes a ColumnRule with its index and text, in the column's order.
			List<SortRuleDialog.ColumnRule> rules = new ArrayList<>();
			for (int i = 0; i < item.getOptionValues().size(); i++) {
				String value = item.getOptionValues().get(i);
				rules.add(new SortRuleDialog.ColumnRule(i, value));
			}
			int height = AppSharedPreferences.getInstance().getSoftInputHeight();
			showOptionBottom(rules, height);
			int position = presenter.getContent().indexOf(formDataInfo);
			if (position >= 0) {
				scrollToBottomPosition(position);
			}
		}
		String content = formDataInfo.getContentNullable(presenter.getColumnItems(), column);
		etInput.setText(content);
		etInput.setSelection(etInput.length());
		etInput.addTextChangedListener(this);
		refreshInputSaveBtn();
	}

	@Override
	public void notifyItemMoved(int fromPosition, int toPosition) {
		adapter.notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void setColumnItem(List<FormColumnItem> items) {
		// Fills up to four header titles, and the divider before title n shows only together with
		// title n. For example, two columns show titles one and two with line one. Columns past
		// the fourth get no header.
		if (items.size() > 0) {
			tvTitleOne.setText(items.get(0).getName());
			tvTitleOne.setVisibility(View.VISIBLE);
		} else {
			tvTitleOne.setVisibility(View.GONE);
		}
		if (items.size() > 1) {
			tvTitleTwo.setText(items.get(1).getName());
			tvTitleTwo.setVisibility(View.VISIBLE);
			viewLineOne.setVisibility(View.VISIBLE);
		} else {
			tvTitleTwo.setVisibility(View.GONE);
			viewLineOne.setVisibility(View.GONE);
		}
		if (items.size() > 2) {
			tvTitleThree.setText(items.get(2).getName());
			tvTitleThree.setVisibility(View.VISIBLE);
			viewLineTwo.setVisibility(View.VISIBLE);
		} else {
			tvTitleThree.setVisibility(View.GONE);
			viewLineTwo.setVisibility(View.GONE);
		}
		if (items.size() > 3) {
			tvTitleFour.setText(items.get(3).getName());
			tvTitleFour.setVisibility(View.VISIBLE);
			viewLineThree.setVisibility(View.VISIBLE);
		} else {
			tvTitleFour.setVisibility(View.GONE);
			viewLineThree.setVisibility(View.GONE);
		}
	}

	private void scrollToBottomPosition(int position) {
		// Posted so it runs after layout. The row's top is placed at the list height minus
		// normal_44, so a 1200 px list and a 132 px dimension put it at 1068, just above the input
		// bar.
		rvContent.post(() -> manager.scrollToPositionWithOffset(position, (int) (rvContent.getHeight() - ResourceUtils.getDimension(R.dimen.normal_44))));
	}

	@Override
	public int getLayoutName() {
		return R.layout.activity_form_detail;
	}

	@Override
	public boolean getAutoHideSoftInput() {
		return false;
	}

	@Override
	public AndroidBug5497Workaround.OnLayoutChangeListener getListener() {
		return this;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		FormDataInfo formDataInfo = presenter.getEditFormDataInfo();
		int column = presenter.getEditFormDataInfoColumn();
		if (formDataInfo != null && formDataInfo.getColumnValues() != null
				&& formDataInfo.getColumnValues().size() > column && column >= 0) {
			FormColumnItem item = presenter.getColumnItems().get(column);
			if (item.getType() == ColumnType.ColumnTypeNone
					|| item.getType() == ColumnType.ColumnTypeText
					|| item.getType() == ColumnType.ColumnTypeGroupAlias
					|| item.getType() == ColumnType.ColumnTypeNumber) {
				FormColumnValue columnValue = formDataInfo.getColumnValues().get(column);
				if (columnValue != null) {
					columnValue.setValue(s.toString());
				}
			}
		}
		refreshInputSaveBtn();
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
