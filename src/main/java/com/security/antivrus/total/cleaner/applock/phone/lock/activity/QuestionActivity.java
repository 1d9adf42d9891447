/*
 * Lets the user pick a security question from a popup list and type an answer. The question field
 * never shows a keyboard: gaining focus opens the popup, and picking an item sets selectedIndex
 * and the field's text. Done saves only when the answer is non-empty and an item was picked, then
 * closes. Ignore opens a dialog whose two buttons both just dismiss it. The popup and the
 * questions array are built on first focus and reused afterwards.
 */
package com.security.antivrus.total.cleaner.applock.phone.lock.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.security.antivrus.total.cleaner.applock.R;
import com.security.antivrus.total.cleaner.applock.phone.lock.utils.KeyboardUtils;

/**
 * 创建设置 密保问题 的界面
 */
public class QuestionActivity extends AppCompatActivity implements View.OnClickListener{

    @Bind(R.id.iv_back)
    ImageView mIvBack;
    @Bind(R.id.tv_title)
    TextView mTvTitle;
    @Bind(R.id.tv_question)
    EditText mTvQuestion;
    @Bind(R.id.et_answer)
    EditText mEtAnswer;
    @Bind(R.id.tv_ignore)
    TextView mTvIgnore;
    @Bind(R.id.tv_done)
    TextView mTvDone;
    @Bind(R.id.ll_layout)
    LinearLayout mLlLayout;

    /**
     * Null until the question field first gains focus, then created once and reused.
     */
    private PopupWindow popupWindow;
    /**
     * Kept in a field so the positive button's listener can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Loaded together with the popup; saveAnswer indexes it, which works because selectedIndex
     * only leaves -1 after the popup and this array exist.
     */
    private String[] questions;
    private ListView listView;
    /**
     * Index into questions of the chosen item; holds -1 until a list item is clicked.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_question);
        //初始化 ButterKnife
        ButterKnife.bind(this);
        // The bind above must come first, since this and initViews use the bound fields.
        mTvTitle.setText(R.string.security_question);
        //初始化视图
        initViews();
    }
    /**
     * 初始化 视图
     */
    private void initViews() {
        //监听 密保问题输入框的 焦点变化
        setupQuestionFocus();

        //监听事件
        setListeners();

    }
    /**
     * 监听事件
     */
    private void setListeners() {
        mTvIgnore.setOnClickListener(this);
        mTvDone.setOnClickListener(this);

        // Tapping outside the inputs drops the answer field's focus.
        mLlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //清除 密保答案输入框的 焦点
                mEtAnswer.clearFocus();
            }
        });

        mLlLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //点击 linearLayout 触摸事件，隐藏键盘
                KeyboardUtils.hideKeyboard(QuestionActivity.this);
                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
        //设置 密保答案 输入框的 过滤器，最大长度为 20
        mEtAnswer.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});

    }
    private void setupQuestionFocus() {
        // The keyboard is hidden on both gaining and losing focus, so typing into the question
        // field is not offered.
        mTvQuestion.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                //隐藏键盘
                KeyboardUtils.hideKeyboard(QuestionActivity.this);

                if (hasFocus) {
                    //当 密保问题输入框 获得焦点时，弹出相应的 PopupWindow
                    if (popupWindow == null) {
                        // The first focus builds the popup; later focuses show the same instance
                        // again.
                        showQuestionPopup(view);
                    }else {
                        try {
                            popupWindow.showAsDropDown(view);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * 显示 密保问题 PopupWindow
     * @param view 锚点视图
     */
    private void showQuestionPopup(final View view) {
        // Read once, on the first popup; the list shows the array in resource order, so an item's
        // position equals its index here.
        questions = getResources().getStringArray(R.array.question);
        //实例化 PopupWindow视图
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_window,
                null);
        listView = (ListView) popupView.findViewById(R.id.lv_question);
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.spinner_dropdown_tv, questions);
        listView.setAdapter(adapter);
        //密保问题 列表的 条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //记录用户选择问题的 索引值
                selectedIndex = i;
                //设置 密保问题输入框的显示内容
                mTvQuestion.setText(questions[i]);
                //点击 条目点击事件 后，隐藏 弹窗
                popupWindow.dismiss();
            }
        });

        //新建 PopupWindow 弹窗
        popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置弹窗触摸属性
        popupWindow.setTouchable(true);
        // Returning false consumes no touches, so the popup handles them normally.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Clearing focus on dismiss matters: the popup only opens when focus is gained, so without
        // this a second tap on the field would not reopen it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //PopupWindow 弹窗隐藏后，清除 密保问题输入框的焦点
                mTvQuestion.clearFocus();
            }
        });

        //设置 PopupWindow 背景
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_white_radian_showder));

        //显示在锚点视图下方
        try {
            popupWindow.showAsDropDown(view);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ignore:
                //弹出“忽略”提示框
                showIgnoreDialog();
                break;
            case R.id.tv_done:
                // 检查密保输入，然后保存设置
                if (isAnswerFilled() && selectedIndex != -1) {
                    saveAnswer();
                }
                break;
        }
    }

    /**
     * 弹出“忽略”提示框
     */
    private void showIgnoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(QuestionActivity.this);
        builder.setTitle(R.string.tip)
                .setMessage(R.string.ignore_content)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Uses the dialog field, which is assigned right after create() below and
                        // before any button can be pressed.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        dialog = builder.create();
        dialog.show();
    }
    /**
     * 检查用户是否输入了密保问题答案
     * @return true 用户输入了答案，false 用户没有输入答案
     */
    private boolean isAnswerFilled() {
        // Only an empty answer fails; whitespace such as " " counts as filled.
        return !TextUtils.isEmpty(mEtAnswer.getText());
    }
    /**
     * Stores the chosen question and the answer (security_answer, which the lock screen reads to
     * offer a reset) in the default preferences, and closes the screen.
     */
    private void saveAnswer() {
        // apply() writes in the background, so finish() does not wait for the save.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString("security_question", questions[selectedIndex])
                .putString("security_answer", mEtAnswer.getText().toString()).apply();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
