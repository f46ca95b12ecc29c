/*
 * Builds and shows a maximized help window for the calculation screen: a black header with the
 * title image, a scrollable white body, and a black footer with the application version. The
 * constructor derives a panel width from the window width and hands it to the body builder. The
 * body builder sizes a usage section, a screenshot beside an HTML description, and an error table
 * filled from a tab-separated classpath resource. Images and the HTML page are resolved in field
 * initializers, which run before the constructor body. Load failures are written in red to the
 * calculation screen's message log and logged, and building continues.
 */
package jp.co.altario.var.gui.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import jp.co.altario.var.common.OutputVmaVersion;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;
import jp.co.altario.var.gui.constant.CommonGuiConstant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * ヘルプ画面を表す、GUIのHelpFrameクラスです。
 *
 */
public class CalculationHelp extends JFrame {

    private static final Logger log = LoggerFactory.getLogger(CalculationHelp.class);

    /**
     * Class loader that the following field initializers use to find images and the HTML page on
     * the classpath; it is declared first because initializers run in textual order.
     */
    private transient ClassLoader cl = this.getClass().getClassLoader();

    private ImageIcon appImageIcon = new ImageIcon(cl.getResource("guiImageResources/app_icon.png"));

    /**
     * Image form of the app icon, set as the help window's icon in the constructor.
     */
    private transient Image appIconImage = appImageIcon.getImage();

    private ImageIcon appTitleImageIcon = new ImageIcon(cl.getResource("guiImageResources/app_title_icon.png"));

    private ImageIcon calcGuiImageIcon = new ImageIcon(cl.getResource("guiImageResources/calculation_image.png"));

    /**
     * Classpath URL of the HTML page that setItemDescriptionPanel loads into the description area.
     */
    private URL calcHelpItemDescription = cl.getResource("calcHelpItemDescription.html");

    /**
     * ヘルプ画面フレームのコンストラクタです。
     */
    CalculationHelp () {
        // The panels below are added to this separately created frame, not to the CalculationHelp
        // instance itself; closing it disposes only this frame.
        JFrame helpFrame = new JFrame("JSCC VaR Margin Application Help");
        helpFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        helpFrame.setSize(CommonGuiConstant.CALC_HELP_WIDTH, CommonGuiConstant.CALC_HELP_HEIGHT);
        helpFrame.setVisible(true);
        helpFrame.setIconImage(appIconImage);
        helpFrame.setExtendedState(JFrame.MAXIMIZED_BOTH);

        // ノートPC等での小さいスクリーンサイズの場合は、フル画面の幅−100px
        int fullScreenPanelWidth = helpFrame.getWidth() - 100;
        // モニタ幅がある程度の大きさがある場合の処理
        if (fullScreenPanelWidth > CommonGuiConstant.CALC_HELP_WIDTH_MAX) {
            // 操作エリアの最大幅は1,835px
            fullScreenPanelWidth = CommonGuiConstant.CALC_HELP_WIDTH_MAX;
        }
        // 画面サイズが小さすぎる場合の処理
        if (fullScreenPanelWidth < CommonGuiConstant.CALC_HELP_WIDTH_MIN) {
            // 操作エリアの最小幅は1,485px
            fullScreenPanelWidth = CommonGuiConstant.CALC_HELP_WIDTH_MIN;
        }
        JPanel helpHeaderPanel = new JPanel();
        setHeaderPanel(helpHeaderPanel);

        JPanel helpBodyPanel = new JPanel();
        // fullScreenPanelWidth is the frame width minus 100, clamped to
        // CALC_HELP_WIDTH_MIN..CALC_HELP_WIDTH_MAX, so a frame 50 px wider than MAX+100 still
        // yields MAX. It sizes the labels, the description area and the last error-table column.
        setBodyPanel(helpBodyPanel, fullScreenPanelWidth);

        JPanel helpFooterPanel = new JPanel();
        setFooterPanel(helpFooterPanel);

        // The content pane's default BorderLayout puts the header on top and the footer at the
        // bottom, and the body takes all remaining space.
        helpFrame.add(helpHeaderPanel, BorderLayout.PAGE_START);
        helpFrame.add(helpBodyPanel, BorderLayout.CENTER);
        helpFrame.add(helpFooterPanel, BorderLayout.PAGE_END);
    }

    /**
     * ヘルプ画面フレームのヘッダーパネルにコンポーネントを配置するメソッドです。
     *
     * @param helpHeaderPanel ヘルプ画面フレームを表すフレームのヘッダーパネル
     */
    private void setHeaderPanel(JPanel helpHeaderPanel) {
        // - 構成部品の定義・作成

        // アプリアイコン
        JLabel appTitleImageIconLabel = new JLabel(appTitleImageIcon);
        // サイズを固定長とする
        appTitleImageIconLabel.setPreferredSize(new Dimension(CommonGuiConstant.APP_TITLE_ICON_WIDTH, CommonGuiConstant.APP_TITLE_ICON_HEIGHT));
        // アプリ名ヘッダ
        JLabel headerTitleLabel = new JLabel("VaR Margin Application Help");
        // Bold Arial in white so the title stands out on the black header background set below.
        headerTitleLabel.setFont(new Font("Arial", Font.BOLD, CommonGuiConstant.HEADER_FONT_SIZE));
        headerTitleLabel.setForeground(CommonGuiConstant.COLOR_WHITE);

        // - パネルの構成・設定

        // ヘッダー・パネル
        helpHeaderPanel.setBackground(CommonGuiConstant.COLOR_BLACK);
        // フローレイアウト
        helpHeaderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        // アイコンとアプリ名タイトルを配置
        helpHeaderPanel.add(appTitleImageIconLabel);
        helpHeaderPanel.add(headerTitleLabel);
    }

    /**
     * ヘルプ画面フレームのボディーパネルにコンポーネントを配置するメソッドです。
     *
     * @param helpBodyPanel ヘルプ画面フレームを表すフレームのボディーパネル
     * @param fullScreenPanelWidth ヘルプ画面の幅
     */
    private void setBodyPanel(JPanel helpBodyPanel, int fullScreenPanelWidth) {
        JPanel helpMainPanel = new JPanel();
        JPanel howToUseMainPanel = new JPanel();
        JPanel inCaseOfErrorMainPanel = new JPanel();

        JPanel usePanel = new JPanel();
        JPanel errorTablePanel = new JPanel();

        JLabel howToUseLabel = new JLabel("How to use");
        howToUseLabel.setFont(new Font("Arial", Font.BOLD, CommonGuiConstant.CHAR_LABEL_FONT_SIZE));
        // Each section label takes the full panel width, so it sits on its own line in the
        // parent's FlowLayout, above its content.
        howToUseLabel.setPreferredSize(new Dimension(fullScreenPanelWidth, CommonGuiConstant.LABEL_HEIGHT));

        JLabel inCaseOfErrorLabel = new JLabel("In case of Error");
        inCaseOfErrorLabel.setFont(new Font("Arial", Font.BOLD, CommonGuiConstant.CHAR_LABEL_FONT_SIZE));
        inCaseOfErrorLabel.setPreferredSize(new Dimension(fullScreenPanelWidth, CommonGuiConstant.LABEL_HEIGHT));

        // 項目説明エリアの幅を計算
        JPanel itemDescriptionPanel = new JPanel();
        // 画像のサイズ幅と、itemDescriptionと画像間の50pxを考慮する。
        int calcHelpHtmlWidth = fullScreenPanelWidth - CommonGuiConstant.CALC_HELP_IMAGE_WIDTH - 50 - 100;
        // The 50 px subtracted above matches the FlowLayout gap set on usePanel, and the 100 px
        // leaves room for the scroll bar. The width must be known before the editor is sized.
        setItemDescriptionPanel(itemDescriptionPanel, calcHelpHtmlWidth);
        // Read only after setItemDescriptionPanel has added the editor, so the height reflects the
        // editor's fixed preferred height. That height then sizes the screenshot panel, usePanel
        // and, with the label, howToUseMainPanel.
        int itemDescriptionPanelHeight = (int)itemDescriptionPanel.getPreferredSize().getHeight();
        itemDescriptionPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // 操作説明画像エリア
        JPanel calcGuiImagePanel = new JPanel();
        JLabel calcGuiImageLabel = new JLabel(calcGuiImageIcon);
        calcGuiImagePanel.add(calcGuiImageLabel);
        // The screenshot panel is kept as tall as the description so both sit level in usePanel's
        // single row.
        calcGuiImagePanel.setPreferredSize(new Dimension(CommonGuiConstant.CALC_HELP_IMAGE_WIDTH, itemDescriptionPanelHeight));
        calcGuiImagePanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        usePanel.setPreferredSize(new Dimension(fullScreenPanelWidth, itemDescriptionPanelHeight));
        // フローレイアウト
        usePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 50, 0));
        usePanel.add(calcGuiImagePanel);
        usePanel.add(itemDescriptionPanel);
        usePanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // howToUseMainPanelの高さ（ラベルの高さ＋説明文の高さ）
        int howToUseMainPanelHeight = CommonGuiConstant.LABEL_HEIGHT + itemDescriptionPanelHeight;
        howToUseMainPanel.setPreferredSize(new Dimension(fullScreenPanelWidth, howToUseMainPanelHeight));
        howToUseMainPanel.add(howToUseLabel);
        howToUseMainPanel.add(usePanel);
        howToUseMainPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // errorTableMessageDataの定義
        String[][] errorTableMessageData = new String[CommonGuiConstant.TABLE_ROWS][];
        // 計算エラーメッセージの一覧を取得
        try (InputStream inputStream = this.getClass().getResourceAsStream("/calcHelpErrorMessage.tsv");
             BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            int index = 0;
            // Each line of the resource becomes one row, split on tabs into column values, with
            // rows filled from index 0 in file order.
            while ((line = br.readLine()) != null) {
                // タブ区切りで各カラムに分割する
                errorTableMessageData[index] = line.split("\\t");
                index++;
            }
        } catch (Exception e) {
            // Any failure lands here, for example a missing resource (the reader gets a null
            // stream) or more lines than TABLE_ROWS; rows already read are kept. setForeground
            // turns the whole message log red, not just the appended line.
            CalculationGui.getMessageLogTextArea().setForeground(CommonGuiConstant.COLOR_RED);
            CalculationGui.getMessageLogTextArea().append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000, (Object[]) null) + "\n");
            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
            // Logger(エラー出力)
            log.error(e.getMessage(), e);
        }
        // The table takes its rows from the split lines and its headers from ERROR_TABLE_COLUMN.
        JTable inCaseOfErrorTable = new JTable(errorTableMessageData, CommonGuiConstant.ERROR_TABLE_COLUMN);

        // 読み取り専用
        inCaseOfErrorTable.setEnabled(false);

        // カラムの並び替えは無効
        inCaseOfErrorTable.getTableHeader().setReorderingAllowed(false);

        // 改行を適用
        TextAreaCellRenderer renderer = new TextAreaCellRenderer();
        TableColumnModel errorTableColumnModel = inCaseOfErrorTable.getColumnModel();
        // One shared wrapping renderer is set on the first four columns only, so the column set
        // must have at least four; any further columns keep the default renderer.
        for (int i = 0; i < 4; i++) {
            errorTableColumnModel.getColumn(i).setCellRenderer(renderer);
        }

        // カラムの横幅変更処理
        // カラムのインデックスを指定して、TableColumnを取得
        TableColumn tableColumn = null;

        // Every column gets the common width first, and the following lines then override the
        // first and last columns.
        for (int i = 0; i < errorTableColumnModel.getColumnCount(); i++) {
            tableColumn = errorTableColumnModel.getColumn(i);
            tableColumn.setPreferredWidth(CommonGuiConstant.TABLE_COLUMN_WIDTH);
        }

        // No.のカラム目を狭くする
        errorTableColumnModel.getColumn(0).setPreferredWidth(150);

        // 最終カラムをウィンドウ幅に応じて調整する
        int finalColumnNo = errorTableColumnModel.getColumnCount() - 1;
        // The last column shrinks by however much the panel is narrower than the maximum. At the
        // maximum width it keeps TABLE_COLUMN_WIDTH; a panel 200 px narrower makes it 200 px
        // narrower, keeping the table's total width in step with the window.
        errorTableColumnModel.getColumn(finalColumnNo).setPreferredWidth(CommonGuiConstant.TABLE_COLUMN_WIDTH - (CommonGuiConstant.CALC_HELP_WIDTH_MAX - fullScreenPanelWidth));

        // テーブルの表示サイズ
        inCaseOfErrorTable.setRowHeight(CommonGuiConstant.TABLE_ROW_HEIGHT);
        inCaseOfErrorTable.setFont(new Font("Arial", Font.PLAIN,CommonGuiConstant.TABLE_FONT_SIZE));
        inCaseOfErrorTable.setBorder(BorderFactory.createLineBorder(CommonGuiConstant.COLOR_BLACK));

        // ヘッダのフォントと配色を設定
        JTableHeader inCaseOfErrorTableHeader = inCaseOfErrorTable.getTableHeader();
        inCaseOfErrorTableHeader.setFont(new Font("Arial", Font.BOLD, CommonGuiConstant.TABLE_HEADER_FONT_SIZE));
        inCaseOfErrorTableHeader.setBackground(CommonGuiConstant.COLOR_BLACK);
        inCaseOfErrorTableHeader.setForeground(CommonGuiConstant.COLOR_WHITE);

        // パネルに追加
        // テーブルヘッダとテーブルを追加
        errorTablePanel.add(inCaseOfErrorTableHeader);
        // The header is added as its own component because JTable installs its header
        // automatically only inside a JScrollPane, and this table sits directly in a panel.
        errorTablePanel.add(inCaseOfErrorTable);
        // Measured after both header and table are added, so the height covers the header and
        // every row, plus a 50 px margin.
        int errorTablePanelHeight = (int)errorTablePanel.getPreferredSize().getHeight() + 50;
        errorTablePanel.setPreferredSize(new Dimension(CommonGuiConstant.CALC_HELP_WIDTH_MAX, errorTablePanelHeight));
        errorTablePanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // errorTablePanelHeightにラベルとマージンの高さ分を足す
        int inCaseOfErrorMainPanelHeight = errorTablePanelHeight + 60;
        // The 60 px over the table panel's height leaves room for the section label and spacing.
        // This height plus the usage section's height sizes helpMainPanel, which gives the scroll
        // pane its full content height.
        inCaseOfErrorMainPanel.setPreferredSize(new Dimension(CommonGuiConstant.CALC_HELP_WIDTH_MAX, inCaseOfErrorMainPanelHeight));
        inCaseOfErrorMainPanel.add(inCaseOfErrorLabel);
        inCaseOfErrorMainPanel.add(errorTablePanel);
        inCaseOfErrorMainPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        helpMainPanel.setPreferredSize(new Dimension(fullScreenPanelWidth, howToUseMainPanelHeight + inCaseOfErrorMainPanelHeight));
        helpMainPanel.add(howToUseMainPanel);
        helpMainPanel.add(inCaseOfErrorMainPanel);
        helpMainPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        helpBodyPanel.setLayout(new BorderLayout());

        /*　スクロールバーの追加　*/
        // 縦スクロールバーは必ず表示、横スクロールバーは必要なときのみ表示
        JScrollPane helpMainScrollingArea = new JScrollPane(helpMainPanel,
                ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // 縦スクロールバーの速度を20に設定（デフォルトは１ピクセル）
        helpMainScrollingArea.getVerticalScrollBar().setUnitIncrement(20);
        // 横スクロールバーの速度を20に設定（デフォルトは１ピクセル）
        helpMainScrollingArea.getHorizontalScrollBar().setUnitIncrement(20);
        // スクロールパネルの変化を検知する
        helpMainScrollingArea.getViewport().addChangeListener(
                new ChangeListener() {
                    // Repaints the whole scroll pane on every viewport change, such as a scroll or
                    // resize.
                    @Override
                    public void stateChanged(ChangeEvent e) {
                        // 再描画する
                        helpMainScrollingArea.repaint();
                    }
                });

        // Added without a constraint to a BorderLayout, the scroll pane goes to CENTER and fills
        // the body.
        helpBodyPanel.add(helpMainScrollingArea);
        helpBodyPanel.setBackground(CommonGuiConstant.COLOR_WHITE);
    }

    /**
     * ヘルプ画面フレームのフッターパネルにコンポーネントを配置するメソッドです。
     *
     * @param helpFooterPanel ヘルプ画面フレームを表すフレームのフッターパネル
     */
    private void setFooterPanel(JPanel helpFooterPanel) {
        // - 構成部品の定義・作成
        // 画面上のバージョン表示用
        JLabel footerVersionLabel = new JLabel("v" + OutputVmaVersion.getInstance().getVmaVersion());
        // The text is "v" followed by the value from the OutputVmaVersion singleton, shown in
        // white at the right of the black footer.
        footerVersionLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.MESSAGE_FOOTER_FONT_SIZE));
        footerVersionLabel.setForeground(CommonGuiConstant.COLOR_WHITE);
        // - パネルの構成・設定
        // フッター・パネル
        helpFooterPanel.setBackground(CommonGuiConstant.COLOR_BLACK);
        // フローレイアウト
        helpFooterPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        helpFooterPanel.add(footerVersionLabel);
    }

    /**
     * ヘルプの項目説明パネルにコンポーネントを配置するメソッドです。
     *
     * @param itemDescriptionPanel 計算実行やALL CLEARボタンなど項目の説明を表すパネル
     * @param calcHelpHtmlWidth itemDescriptionPanel（項目説明パネル）の幅
     */
    private void setItemDescriptionPanel(JPanel itemDescriptionPanel, int calcHelpHtmlWidth) {
        // Read-only HTML pane; setPage below loads the classpath page into it.
        JEditorPane editorPane = new JEditorPane();
        editorPane.setContentType("text/html");
        editorPane.setEditable(false);

        // HTMLファイルのURLをセットする
        try {
            editorPane.setPage(calcHelpItemDescription);
        } catch (Exception e) {
            // If the page cannot be loaded, the same ES000 message goes in red to the calculation
            // screen's log, and the pane is still added without the page.
            CalculationGui.getMessageLogTextArea().setForeground(CommonGuiConstant.COLOR_RED);
            CalculationGui.getMessageLogTextArea().append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000, (Object[]) null) + "\n");
            log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
            // Logger(エラー出力)
            log.error(e.getMessage(), e);
        }

        // 横幅：画面サイズ1835(最大サイズ)‐835(操作説明画像の幅)‐50(マージン)‐100(スクロールのマージン)=850px
        editorPane.setPreferredSize(new Dimension(calcHelpHtmlWidth, CommonGuiConstant.CALC_HELP_HTML_HEIGHT));
        // Because the editor's preferred height is the fixed CALC_HELP_HTML_HEIGHT, the panel
        // height read back in setBodyPanel comes from this constant plus FlowLayout gaps, not from
        // the length of the HTML.
        itemDescriptionPanel.add(editorPane);
    }

    /**
     * JTable上のセルが長い場合に、改行を適用するためのクラスです。
     */
    private class TextAreaCellRenderer extends JTextArea implements TableCellRenderer {

        TextAreaCellRenderer() {
            // Line wrapping at word boundaries lets long messages break within the cell width
            // instead of being cut off on one line.
            setLineWrap(true);
            setWrapStyleWord(true);
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // One instance paints every cell: each call overwrites the text and returns itself,
            // and a null value shows as an empty string. isSelected and hasFocus are not used, so
            // cells never show selection colors.
            setText(Objects.toString(value, ""));
            return this;
        }

    }

}
