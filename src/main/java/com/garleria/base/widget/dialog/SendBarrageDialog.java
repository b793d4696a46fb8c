/*
 * Dialog built in code for writing a barrage: a text field, one radio button per supplied colour
 * and a send button. The chosen colour string is kept in color. It starts at the first supplied
 * colour, or white when the list is null or empty. A non-blank text is posted on the default
 * EventBus as a new BarrageEntity and the dialog closes; a blank text shows a toast and leaves the
 * dialog open.
 */
package com.garleria.base.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.garleria.base.aar.base.utils.ToastUtils;
import com.garleria.base.entity.BarrageColorEntity;
import com.garleria.base.entity.BarrageEntity;
import com.garleria.base.widget.barrage.BarrageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 发弹幕：输入文字、选颜色，发送时把 BarrageEntity 发到 EventBus 交给 App
 */
public class SendBarrageDialog extends Dialog {
    public EditText input;
    public RadioGroup colorGroup;
    public Button send;
    public String color = "#FFFFFF";

    public SendBarrageDialog(Activity activity, List<BarrageColorEntity> colors) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(activity);
        input.setHint("发个弹幕吧");
        root.addView(input);
        colorGroup = new RadioGroup(activity);
        colorGroup.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; colors != null && i < colors.size(); i++) {
            String c = colors.get(i).getColor();
            RadioButton button = new RadioButton(activity);
            button.setText("■");
            // The swatch is drawn in its own colour. An unparseable string shows as white but is
            // still sent as given.
            button.setTextColor(BarrageView.parseColor(c));
            // Clicks update color, not RadioGroup check changes, so each button stores its own
            // string.
            button.setOnClickListener(v -> color = c);
            colorGroup.addView(button);
            if (i == 0) {
                button.setChecked(true);
                color = c;
            }
        }
        root.addView(colorGroup);
        send = new Button(activity);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty()) {
                ToastUtils.show("请输入弹幕内容");
                return;
            }
            BarrageEntity barrage = new BarrageEntity();
            barrage.content = text;
            barrage.txt_color = color;
            EventBus.getDefault().post(barrage);
            dismiss();
        });
        root.addView(send);
        setContentView(root);
    }
}
