/*
 * Builds and shows the version window: a black header holding the title image sits above a white
 * body with one label giving the application name and version. Field initializers run before the
 * constructor body, so both icons are already loaded through the class loader when the constructor
 * uses them.
 */
package jp.co.altario.var.gui.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jp.co.altario.var.common.OutputVmaVersion;
import jp.co.altario.var.gui.constant.CommonGuiConstant;

/**
 * The version window, opened by "About" of the main screen.
 */
public class CalculationAbout extends JFrame {

    /**
     * Marked transient so it is left out if the frame is serialized; it is used only to locate the
     * image resources on the classpath.
     */
    private transient ClassLoader cl = this.getClass().getClassLoader();

    /**
     * Used as the window icon of the frame the constructor builds.
     */
    private ImageIcon appImageIcon = new ImageIcon(cl.getResource("guiImageResources/app_icon.png"));

    private ImageIcon appTitleImageIcon = new ImageIcon(cl.getResource("guiImageResources/app_title_icon.png"));

    /**
     * Builds and shows the version window.
     */
    CalculationAbout() {
        JFrame aboutFrame = new JFrame(CommonGuiConstant.ABOUT_WINDOW_TITLE);
        // Closing releases only this window instead of exiting the application.
        aboutFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        aboutFrame.setSize(CommonGuiConstant.ABOUT_WINDOW_WIDTH, CommonGuiConstant.ABOUT_WINDOW_HEIGHT);
        aboutFrame.setIconImage(appImageIcon.getImage());

        JPanel aboutHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        aboutHeaderPanel.setBackground(CommonGuiConstant.COLOR_BLACK);
        JLabel appTitleImageIconLabel = new JLabel(appTitleImageIcon);
        appTitleImageIconLabel.setPreferredSize(new Dimension(CommonGuiConstant.APP_TITLE_ICON_WIDTH,
                CommonGuiConstant.APP_TITLE_ICON_HEIGHT));
        aboutHeaderPanel.add(appTitleImageIconLabel);

        JPanel aboutBodyPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 40));
        aboutBodyPanel.setBackground(CommonGuiConstant.COLOR_WHITE);
        // The text is the window title, two spaces, the small "v" prefix, then the version that
        // OutputVmaVersion reports.
        JLabel versionLabel = new JLabel(CommonGuiConstant.CALCULATION_WINDOW_TITLE + "  "
                + CommonGuiConstant.SMALL_V + OutputVmaVersion.getInstance().getVmaVersion());
        versionLabel.setFont(new Font(CommonGuiConstant.FONT_ARIAL, Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        aboutBodyPanel.add(versionLabel);

        aboutFrame.add(aboutHeaderPanel, BorderLayout.PAGE_START);
        aboutFrame.add(aboutBodyPanel, BorderLayout.CENTER);
        // A null argument centers the window on the screen; it comes after setSize so the
        // centering uses the final size.
        aboutFrame.setLocationRelativeTo(null);
        // Shown last, after both panels are added, so the window first appears fully laid out.
        aboutFrame.setVisible(true);
    }
}
