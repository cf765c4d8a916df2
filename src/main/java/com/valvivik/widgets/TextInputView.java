/*
 * Form row built from three EditTexts: a key label, a value field and an optional extra field.
 * init reads XML attributes for editability and initial texts. When the value or key is not
 * editable, a click opens a picker chosen by the type string given to bindPicker or bindKeyPicker,
 * and the choice returns as a PickerViewManager.Entity through OnEditClickListener.onPicked.
 * Getters return trimmed text, or an empty string for empty fields.
 */
package com.valvivik.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.valvivik.R;
import com.valvivik.application.MyApplication;
import com.valvivik.manager.PickerViewManager;
import com.valvivik.manager.net.RequestManager;
import com.valvivik.utils.DialogTypeUtils;
import com.valvivik.utils.DialogWorkIndustryTypeUtils;
import com.valvivik.utils.LogUtils;
import com.valvivik.utils.WorkIndustryDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextInputView extends FrameLayout {

    /**
     * Picker type keys matched in showPicker; any other string matches no case, so a click then
     * does nothing.
     */
    public static final String BUSINESS_TYPE = "business";
    public static final String JOB_TYPE = "job";
    public static final String CITY_TYPE = "city";
    public static final String MARRY_TYPE = "marry";
    public static final String CONTACTS_TYPE = "contacts";
    public static final String CHILD_TYPE = "child";
    public static final String CHAT_WAY_TYPE = "chat_way";
    public static final String NONE_TYPE = "none";

    private EditText valueEdit;

    private EditText keyEdit;
    private EditText otherEdit;

    private String pickerType;
    private OnEditClickListener editClickListener;
    private OnEditOtherClickListener otherClickListener;

    /**
     * Arrays.asList lists are fixed-size, so add or remove on them throws
     * UnsupportedOperationException; the public static ones are shared by every instance.
     */
    private List<String> marryOptions = Arrays.asList("已婚", "未婚");
    private List<String> chatWayOptions = Arrays.asList("QQ账号", "微信账号");
    private List<String> contactsOptions = Arrays.asList("父亲", "母亲", "子女", "兄弟", "姐妹", "其他亲属 ", "朋友", "同事");
    public static List<String> childOptions = Arrays.asList("无子女", "一个子女", "两个子女", "三个子女（或以上）");


    /**
     * 行业选择
     */
    public static volatile WorkIndustryDataUtils workIndustryData;
    /**
     * 工作岗位选项
     */
    public static List<String> jobOptions = Arrays.asList("管理人员", "一般员工", "内勤", "后勤", "工人", "销售/中介/业务代表", "营业员/服务员", "个体工商户", "农畜牧业从业者", "学生");

    static {
        // Loads province and industry data off the main thread once the class is loaded;
        // workIndustryData stays null until this finishes, and the industry picker loads it itself
        // if it is still missing.
        RequestManager.getInstance().getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                LogUtils.logDebug("---------------------TextInputView初始化");
                PickerViewManager.getInstance().loadProvinceData(MyApplication.getInstance());
                // Assigned after loadProvinceData returns, so a non-null value means that call has
                // finished too.
                workIndustryData = new WorkIndustryDataUtils(MyApplication.getInstance().getResources());
            }
        });
    }

    public TextInputView(@NonNull Context context) {
        super(context);
        init(null);
    }

    public TextInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * 初始化控件
     *
     * @param attrs 属性
     */
    private void init(AttributeSet attrs) {
        //是否可以编辑
        boolean canEdit = false;
        //键是否可以编辑
        boolean keyCanEdit = false;
        //是否可以编辑其他属性
        boolean otherCanEdit = false;
        //值提示内容
        String valueHint = "";
        //键内容
        String keyStr = "";
        //值内容
        String valueStr = "";
        //其他属性内容
        String otherStr = "";
        // Without attrs, as for views built in code, every flag stays false and every text empty.
        if (attrs != null) {
            // The indices are positions in the R.styleable.TextInputView array and must follow its
            // declaration order: 0 to 2 the edit flags, 3 the value, 4 the hint, 5 the key, 6 the
            // extra text. Unset strings come back null, which the setters treat as empty.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TextInputView);
            //获取是否可编辑
            canEdit = typedArray.getBoolean(0, false);
            //获取键是否可编辑
            keyCanEdit = typedArray.getBoolean(1, false);
            //获取其他属性是否可编辑
            otherCanEdit = typedArray.getBoolean(2, false);
            //获取编辑内容提示
            valueHint = typedArray.getString(4);
            //获取健内容
            keyStr = typedArray.getString(5);
            //获取值内容
            valueStr = typedArray.getString(3);
            //获取其他属性内容
            otherStr = typedArray.getString(6);
            // After recycle the array must not be read again.
            typedArray.recycle();
        }
        View view = View.inflate(getContext(), R.layout.item_text_input, null);
        // These lookups come before the setters below, which all read the three fields.
        keyEdit = (EditText) view.findViewById(R.id.et_key);
        valueEdit = (EditText) view.findViewById(R.id.et_edit);
        otherEdit = (EditText) view.findViewById(R.id.et_other);
        //设置其他属性是否可点击
        setOtherEditable(otherCanEdit, otherStr);
        setCanEdit(canEdit);
        setKeyEditable(keyCanEdit, keyStr);
        setTextHint(valueHint);
        setTextValue(valueStr);

        addView(view);
    }

    /**
     * 是否可编辑
     *
     * @param canEdit
     */
    public void setCanEdit(boolean canEdit) {
        if (canEdit) {
            valueEdit.setFocusableInTouchMode(true);
            valueEdit.setFocusable(true);
        } else {
            valueEdit.setFocusable(false);
            valueEdit.setFocusableInTouchMode(false);
            // The value field then takes no focus or keyboard and works as a button; the listener
            // and pickerType are read at click time, so bindPicker may be called after this.
            valueEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editClickListener != null && !TextUtils.isEmpty(pickerType)) {
                        showPicker();
                    }
                }
            });
        }
    }

    /**
     * 标注键值对服务错误
     */
    public void markKeyError() {
        if (keyEdit != null) {
            // Colours only the key's text; it stays red until clearKeyError.
            keyEdit.setTextColor(Color.RED);
        }
    }

    /**
     * 去除键值对服务错误标注
     */
    public void clearKeyError() {
        if (keyEdit != null) {
            keyEdit.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * 标识值的错误
     */
    public void markHintError() {
        if (valueEdit != null) {
            // Only the hint colour changes, so the mark shows while the value field is empty.
            valueEdit.setHintTextColor(Color.RED);
        }
    }


    /**
     * 显示picker类型
     */
    private void showPicker() {
        // Requires a non-null pickerType, since a switch on a null String throws
        // NullPointerException; the value click checks this beforehand.
        switch (pickerType) {
            case CITY_TYPE:
                // Each case passes the user's choice straight to editClickListener, which must be
                // set; the list pickers take the fixed option lists above.
                PickerViewManager.getInstance().showPicker(getContext(), new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity param) {
                        editClickListener.onPicked(param);
                    }
                });
                break;
            case MARRY_TYPE:
                PickerViewManager.getInstance().showListPicker(getContext(), marryOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity param) {
                        editClickListener.onPicked(param);
                    }
                });
                break;
            case CONTACTS_TYPE:
                PickerViewManager.getInstance().showListPicker(getContext(), contactsOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity param) {
                        editClickListener.onPicked(param);
                    }
                });
                break;
            case CHILD_TYPE:
                List<com.valvivik.entity.Code> codes = new ArrayList<>();
                codes = DialogTypeUtils.loadCodes(getResources(), R.array.child_type, R.array.child_type_code);
                PickerViewManager.getInstance().showListPicker(getContext(), childOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity param) {
                        editClickListener.onPicked(param);
                    }
                });
                break;
            case CHAT_WAY_TYPE:
                PickerViewManager.getInstance().showListPicker(getContext(), chatWayOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity param) {
                        editClickListener.onPicked(param);
                    }
                });
                break;
            case JOB_TYPE:
                PickerViewManager.getInstance().showListPicker(getContext(), jobOptions, new PickerViewManager.OnTextCheckListener() {
                    @Override
                    public void onTextChecked(PickerViewManager.Entity param) {
                        editClickListener.onPicked(param);
                    }
                });
                break;
            case BUSINESS_TYPE:
                PickerViewManager.getInstance().showWorkIndustryDialog(getContext(), new DialogWorkIndustryTypeUtils.WorkIndustryCallBack() {
                    @Override
                    public void onIndustrySelected(int previous, int next) {
                        if (workIndustryData == null) {
                            workIndustryData = new WorkIndustryDataUtils(getResources());
                        }
                        PickerViewManager.Entity data = new PickerViewManager.Entity();
                        // previous is shifted down by one before lookup while next is used as-is:
                        // previous 2 and next 0 give data1 as the industry name at index 1, a dash
                        // and the child name at index 0, with data2 "2" and data3 "0".
                        data.setData1(workIndustryData.getIndustryName(previous - 1) + "—" + workIndustryData.getChildIndustryName(next));
                        data.setData2(previous + "");
                        data.setData3(next + "");
                        editClickListener.onPicked(data);
                    }
                });
                break;
            case NONE_TYPE:
                // Reports the click with a null entity, so onPicked must accept null.
                if (editClickListener != null) {
                    editClickListener.onPicked(null);
                }
                break;
        }
    }


    public void setEtKeyWidth(int width) {
        if (keyEdit != null) {
            keyEdit.setWidth(100);
        }
    }

    /**
     * 设置编辑框输入字符串
     *
     * @param value
     */
    public void setTextValue(String value) {
        if (valueEdit == null) {
            return;
        }
        // Null or empty clears the field, unlike setTextKey and setTextHint, which leave the old
        // text in place.
        if (!TextUtils.isEmpty(value)) {
            valueEdit.setText(value);
        } else {
            valueEdit.setText("");
        }
    }

    /**
     * 设置key内容值
     *
     * @param value
     */
    public void setTextKey(String value) {
        if (!TextUtils.isEmpty(value) && keyEdit != null) {
            keyEdit.setText(value);
        }
    }

    /**
     * 设置key是否可编辑
     *
     * @param canedit
     * @param keyValue
     */


    public void setKeyEditable(boolean canedit, String keyValue) {
        if (keyEdit == null) {
            return;
        }
        if (canedit) {
            keyEdit.setFocusableInTouchMode(true);
            keyEdit.setFocusable(true);
        } else {
            // Key clicks do nothing until bindKeyPicker attaches a listener.
            keyEdit.setFocusable(false);
            keyEdit.setFocusableInTouchMode(false);
        }
        setTextKey(keyValue);
    }

    /**
     * 文本提示
     *
     * @param value
     */
    public void setTextHint(String value) {
        if (!TextUtils.isEmpty(value) && valueEdit != null) {
            valueEdit.setHint(value);
        }
    }

    /**
     * 设置其他属性是否可编辑
     *
     * @param canedit
     * @param otherValue
     */
    private void setOtherEditable(boolean canedit, String otherValue) {
        if (otherEdit == null) {
            return;
        }
        if (canedit) {
            otherEdit.setFocusableInTouchMode(true);
            otherEdit.setFocusable(true);
        } else {
            otherEdit.setFocusable(false);
            otherEdit.setFocusableInTouchMode(false);
            // When not editable the extra field works as a button whose click goes to the listener
            // set by setOnEditOtherClickListener, read at click time.
            otherEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (otherClickListener != null) {
                        otherClickListener.onOtherClick();
                    }
                }
            });
        }
        setTextOther(otherValue);
    }

    /**
     * 设置其他属性的内容
     *
     * @param value
     */
    public void setTextOther(String value) {
        if (otherEdit == null) {
            return;
        }
        // The extra field is shown only while there is text for it, and that text becomes a hint,
        // so getOtherValue returns only what the user typed.
        if (TextUtils.isEmpty(value)) {
            if (otherEdit.getVisibility() == View.VISIBLE) {
                otherEdit.setVisibility(View.GONE);
            }
        } else {
            if (otherEdit.getVisibility() == View.GONE) {
                otherEdit.setVisibility(View.VISIBLE);
            }
            otherEdit.setHint(value);
        }
    }

    /**
     * Returns the trimmed key text, or an empty string when the field is empty; for example "
     * Name " gives "Name".
     */
    public String getKeyText() {
        if (TextUtils.isEmpty(keyEdit.getText())) {
            return "";
        }
        return keyEdit.getText().toString().trim();
    }

    /**
     * 获取值的内容
     *
     * @return
     */
    public String getValueText() {
        Editable str = valueEdit.getText();
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.toString().trim();
    }

    /**
     * 获取其他属性内容
     *
     * @return
     */
    public String getOtherValue() {
        Editable str = otherEdit.getText();
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str.toString().trim();
    }

    /**
     * 请求焦点
     */
    public void requestValueFocus() {
        if (valueEdit != null) {
            valueEdit.requestFocus();
        }
    }

    /**
     * Forwards to the value field only; the container's own focusability is left unchanged. The
     * null check covers calls made before init has found the field.
     */
    @Override
    public void setFocusable(boolean focusable) {
        if (valueEdit == null) {
            return;
        }

        valueEdit.setFocusable(focusable);
    }

    /**
     * 监听实时输入输入内容变化
     *
     * @param listener
     */
    public void addTextChangeListener(final OnTextChangeListener listener) {
        if (valueEdit == null) {
            return;
        }
        // Each call adds one more watcher; only afterTextChanged is forwarded, and listener must
        // not be null.
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                listener.afterTextChanged(editable);
            }
        });
    }

    public interface OnEditClickListener {
        public void onPicked(PickerViewManager.Entity entity);
    }

    public interface OnTextChangeListener {
        public void afterTextChanged(Editable editable);
    }

    public interface OnEditOtherClickListener {
        public void onOtherClick();
    }

    /**
     * 绑定值点击类型
     *
     * @param editClickListener
     */
    public void bindPicker(String pickerType, OnEditClickListener editClickListener) {
        // bindPicker and bindKeyPicker write the same two fields, so the last call decides the
        // picker type and listener for both value and key clicks.
        this.pickerType = pickerType;
        this.editClickListener = editClickListener;
    }

    /**
     * 绑定键键点击类型
     *
     * @param pickerType
     * @param editClickListener
     */
    public void bindKeyPicker(String pickerType, OnEditClickListener editClickListener) {
        if (keyEdit == null) {
            return;
        }
        this.pickerType = pickerType;
        this.editClickListener = editClickListener;
        // The key click calls showPicker directly, so pickerType and the listener given here must
        // be non-null.
        keyEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker();
            }
        });
    }

    /**
     * 绑定其它点击事件
     *
     * @param otherClickListener
     */
    public void setOnEditOtherClickListener(OnEditOtherClickListener otherClickListener) {
        this.otherClickListener = otherClickListener;
    }
}
