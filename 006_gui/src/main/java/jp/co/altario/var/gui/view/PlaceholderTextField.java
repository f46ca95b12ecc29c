/*
 * Text field that draws grey hint text at a fixed position whenever a hint has been set and the
 * field's text is empty.
 */
package jp.co.altario.var.gui.view;

import java.awt.Graphics;

import javax.swing.JTextField;

import jp.co.altario.var.gui.constant.CommonGuiConstant;

/**
 * GUI用のカスタムプレースホルダーテキストフィールドクラスです。
 *
 */
public class PlaceholderTextField extends JTextField {
    private String placeholder;

    @Override
    protected void paintComponent(Graphics g) {
        // The field paints first so the hint is drawn on top of it, at constant coordinates rather
        // than font-based ones.
        super.paintComponent(g);

        // プレースホルダー未設定時は描画しない
        if (this.placeholder != null && getText().isEmpty()) {
            g.setColor(CommonGuiConstant.COLOR_GRAY);
            // テキストの(x,y)座標
            g.drawString(this.placeholder, CommonGuiConstant.PLACE_HOLDER_X_COORDINATE,
                    CommonGuiConstant.PLACE_HOLDER_Y_COORDINATE);
        }
    }

    /**
     * No repaint is requested here; the new hint shows on the next paint, and null turns it off.
     */
    public void setPlaceholder(String placeholderText) {
        this.placeholder = placeholderText;
    }
}
