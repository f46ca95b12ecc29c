package jp.co.altario.var.gui.constant;

import java.awt.Color;

/**
 * GUI共通定数クラス(staticオンリー)
 * GUIレイアウト中に出てくる値はここに定数を定義する
 */
public final class CommonGuiConstant {
	/**
	 * プライベートコンストラクタによりインスタンス化を禁止
	 */
	private CommonGuiConstant() {

	}
    // GUIウィンドウ・画面名定数群
    /** 計算ウィンドウタイトル名 */
    public static final String CALCULATION_WINDOW_TITLE = "JSCC VaR Margin Application";
    /** 計算ヘッダータイトル名 */
    public static final String CALCULATION_HEADER_TITLE = "VaR Margin Application";
    /** HELPヘッダー(複数タブで統一)    */
    public static final String HELP_HEADER_TITLE = "VaR Margin Application Help";
    /** HELPウィンドウタイトル */
    public static final String HELP_WINDOW_TITLE = CALCULATION_WINDOW_TITLE + " Help";
    /** カレンダーダイアログタイトル */
    public static final String CALENDAR_DIALOG_TITLE = CALCULATION_WINDOW_TITLE + " Calendar";
    /** バージョン情報ウィンドウタイトル */
    public static final String ABOUT_WINDOW_TITLE = CALCULATION_WINDOW_TITLE + " About";

    // フォント定数群
    /** デフォルトフォント名 */
    public static final String FONT_ARIAL = "Arial";

    /** 画像リソースフォルダ名 */
    public static final String IMAGE_RESOURCE_FOLDER = "guiImageResources";

    // 入出力文字・画像・定数群
    /** HELPボタンの文字 */
    public static final String HELP_CHAR = "Help";
    /** AboutボタンのStaticな文字 */
    public static final String ABOUT_CHAR = "About";

    /** 基準日ラベル・テーブルヘッダーラベル文字 */
    public static final String BASE_DATE_CHAR = "Base Date";
    /** 取引ファイル指定ラベル文字 */
    public static final String POSITION_FILE_CHAR = "Position File";
    /** 入力ファイルフォルダ選択ラベル文字 */
    public static final String INPUT_FILES_FOLDER_CHAR = "Input Files Folder";
    /** 出力ファイルフォルダ選択ラベル文字 */
    public static final String OUTPUT_FILE_FOLDER_CHAR = "Output File Folder";
    /** 出力ファイル名ラベル文字 */
    public static final String OUTPUT_FILE_NAME_CHAR = "Output File Name";
    /** デフォルト選択ボタン文字 */
    public static final String DEFAULT_CHAR = "Default";
    /** 出力形式セレクトボタンタイトル文字 */
    public static final String OUTPUT_TYPE_CHAR = "Output Type";
    /** 設定保存ボタン文字 */
    public static final String SAVE_SETTINGS_CHAR = "Save Settings";
    /** 実行ボタン文字 */
    public static final String EXECUTE_CHAR = "Execute";
    /** メッセージ・ログパネル文字 */
    public static final String MESSAGE_LOG_CHAR = "Message/Log";

    /** 使い方ヘルプヘッダー文字　*/
    public static final String HOW_TO_USE_CHAR = "How to use";
    /** エラーメッセージヘルプヘッダー文字     */
    public static final String IN_CASE_OF_ERROR_CHAR = "In case of Error";

    /** ヘルプ・アバウトタグ定数（ヘルプ用） */
    public static final String HELP_ABOUT_TAG = "help/about";
    /** 基準日タグ定数（ヘルプ用） */
    public static final String BASE_DATE_TAG = "baseDate";
    /** 取引ファイル指定タブ内タグ定数（ヘルプ用）     */
    public static final String POSITION_FILE_TAG = "positionFile";

    /** 入力ファイルフォルダ指定タブ内タグ定数（ヘルプ用）   */
    public static final String INPUT_FILES_FOLDER_TAG = "inputFilesFolder";
    /** 出力ファイルフォルダ指定タブ内タグ定数（ヘルプ用）   */
    public static final String OUTPUT_FILE_FOLDER_TAG = "outputFolder";
    /** 出力ファイル名指定タブ内タグ定数（ヘルプ用）   */
    public static final String OUTPUT_FILE_NAME_TAG = "outputFileName";
    /** 出力形式タグ定数（ヘルプ用）     */
    public static final String OUTPUT_TYPE_TAG = "outputType";
    /** 設定保存ボタン内タグ定数（ヘルプ用）     */
    public static final String SAVE_SETTINGS_TAG = "saveSettings";
    /** 実行ボタン内タグ定数（ヘルプ用）     */
    public static final String EXECUTE_TAG = "execute";

    /** 日付フォーマット（表示用）   */
    public static final String BASE_DATE_DISPLAY_FORMAT = "yyyy-MM-dd";

    /** 日付フォーマット（Key・FILENAME用）   */
    public static final String BASE_DATE_FORMAT = "uuuuMMdd";

    /** ポジションファイルKey   */
    public static final String POSITION_FILE_KEY = "PositionFileKey";
    /** 入力ファイルフォルダKey   */
    public static final String INPUT_FILES_FOLDER_KEY = "InputFilesFolderKey";
    /** 出力ファイルフォルダKey   */
    public static final String OUTPUT_FILE_FOLDER_KEY = "OutputFileFolderKey";
    /** デフォルト出力ファイル名   */
    public static final String DEFAULT_OUTPUT_FILE_NAME = "MarginResult_yyyymmddhhmmss_XXXX.csv";
    /** ユーザディレクトリ指定取得用定数   */
    public static final String USER_DIR = "user.dir";

    // ヘルプ画面用表群
    /**
     * エラーテーブルのカラム名
     */
    public static final String[] ERROR_TABLE_COLUMN = {"Message ID", "Message", "Possible causes", "How to respond"};

    // フッター・ヘルプ・アバウトタブ遷移ボタン文字群
    /**
     * NextJTabボタン矢印
     */
    public static final String NEXT_BUTTON_SYMBOL = ">>";

    /**
     * 前JTab遷移ボタン矢印
     */
    public static final String PREV_BUTTON_SYMBOL = "<<";

    /**
     * ハイフン文字
     */
    public static final String STR_HYPHEN = "-";

    /**
     * スペース文字
     */
    public static final String STR_SPACE = " ";

    /**
     * プロパティファイル
     */
    public static final String PROPERTY_FILE_NAME = "calculation.properties";

    /**
     * var.gui.propertyバリアブル
     */
    public static final String STR_VAR_GUI_PROPERTY = "var.gui.property";

    // ファイル文字列群

    /**
     * アプリアイコン画像
     */
    public static final String APP_ICON_PNG = "/app_icon.png";

    /**
     * アプリタイトルアイコン画像
     */
    public static final String APP_TITLE_ICON_PNG = "/app_title_icon.png";

    /**
     * カレンダーアイコン
     */
    public static final String CALENDAR_ICON_PNG = "/calendar_icon.png";

    /**
     * ファイルアイコン画像
     */
    public static final String FILE_ICON_PNG = "/file_icon.png";

    /**
     * フォルダアイコン画像
     */
    public static final String FOLDER_ICON_PNG = "/folder_icon.png";

    /**
     * ラジオボタン赤アイコン
     */
    public static final String RADIO_RED_ICON_PNG = "/radio_red_icon.png";

    /**
     * ラジオボタン灰アイコン
     */
    public static final String RADIO_GREY_ICON_PNG = "/radio_grey_icon.png";

    /**
     * 計算画面画像
     */
    public static final String CALCULATION_IMAGE_PNG = "/calculation_image.png";

    /**
     * HELPエラーメッセージTSVパス
     */
    public static final String HELP_ERROR_MESSAGE_TSV_PATH = "/calcHelpErrorMessage.tsv";

    /**
     * HELPHTMLパス
     */
    public static final String HELP_ITEM_DESCRIPTION_HTML_PATH = "calcHelpItemDescription.html";

    /**
     * 取引ファイルテキストボックス(Key)
     */
    public static final String STR_POSITION_FILE = "positionFile";

    /**
     * 入力ファイルフォルダテキストボックス(Key)
     */
    public static final String STR_INPUT_FILES_FOLDER = "inputFilesFolder";

    /**
     * 出力フォルダテキストボックス(Key)
     */
    public static final String STR_OUTPUT_FILE_FOLDER = "outputFileFolder";

    /**
     * 出力ファイル名テキストボックス（Key）
     */
    public static final String STR_OUTPUT_FILE_NAME = "outputFileName";

    // 大きさ(幅・高さ)定数群

    /** About画面　幅   */
    public static final int ABOUT_WINDOW_WIDTH = 760;
    /** About画面　高さ   */
    public static final int ABOUT_WINDOW_HEIGHT = 260;
    /** カレンダーダイアログ　幅   */
    public static final int CALENDAR_DIALOG_WIDTH = 300;
    /** カレンダーダイアログ　高さ   */
    public static final int CALENDAR_DIALOG_HEIGHT = 250;
    /** ヘルプ画面　幅   */
    public static final int CALC_HELP_WIDTH = 1024;
    /** ヘルプ画面　高さ   */
    public static final int CALC_HELP_HEIGHT = 768;
    /** ヘルプ画面　最小幅   */
    public static final int CALC_HELP_WIDTH_MIN = 1485;
    /** ヘルプ画面　最大幅   */
    public static final int CALC_HELP_WIDTH_MAX = 1835;
    /** ヘルプ画面　画像幅   */
    public static final int CALC_HELP_IMAGE_WIDTH = 835;
    /** ヘルプ画面　HTML高さ   */
    public static final int CALC_HELP_HTML_HEIGHT = 2140;
    /** 計算画面　幅   */
    public static final int CALCULATION_WINDOW_WIDTH = 900;
    /** 計算画面　高さ   */
    public static final int CALCULATION_WINDOW_HEIGHT = 700;
    /** アプリタイトルアイコン画像　幅   */
    public static final int APP_TITLE_ICON_WIDTH = 320;
    /** アプリタイトルアイコン画像　高さ   */
    public static final int APP_TITLE_ICON_HEIGHT = 40;

    //　フォントサイズ群
    /** ヘッダー部分フォントサイズ　*/
    public static final int HEADER_FONT_SIZE = 24;
    /** 本文部分フォントサイズ     */
    public static final int BODY_FONT_SIZE = 16;
    /** 本文部分のラベルフォントサイズ     */
    public static final int CHAR_LABEL_FONT_SIZE = 26;
    /** 計算画面のメッセージ・ログフッター、ヘルプ、アバウトのバージョン表記部分のフォントサイズ    */
    public static final int MESSAGE_FOOTER_FONT_SIZE = 14;
    /** 日付・曜日セル部分のフォントサイズ */
    public static final int DATE_AND_DAY_FONT_SIZE = 13;
    /** ヘルプテーブルヘッダーフォントサイズ     */
    public static final int TABLE_HEADER_FONT_SIZE = 18;
    /** ヘルプテーブル内 文字サイズ     */
    public static final int TABLE_FONT_SIZE = 12;
    /** ヘルプテーブル カラム長 */
    public static final int TABLE_COLUMN_WIDTH = 545;
    /** ヘルプテーブル 行高さ */
    public static final int TABLE_ROW_HEIGHT = 55;
    /** ヘルプテーブル行の初期カスタム行数      */
    public static final int TABLE_ROWS = 169;
    /** ラベル幅      */
    public static final int LABEL_WIDTH = 210;
    /** ラベル高さ      */
    public static final int LABEL_HEIGHT = 35;

    // コンポーネントサイズ・各種マージン定数群
    /** テキストフィールド幅      */
    public static final int TEXTFIELD_WIDTH = 550;
    /** テキストフィールド高さ（出力ファイル名は例外）      */
    public static final int TEXTFIELD_HEIGHT = 23;
    /** 出力ファイル名テキストフィールド幅      */
    public static final int OUTPUT_FILE_NAME_TEXT_WIDTH = 360;
    /** 計算画面各コンポーネントパネル幅 */
    public static final int PANEL_WIDTH = 810;
    /** 計算画面各コンポーネントパネル高さ */
    public static final int PANEL_HEIGHT = 36;
    /** メッセージ・ログパネル高さ */
    public static final int MESSAGE_LOG_PANEL_HEIGHT = 145;
    /** イメージボタン　辺の長さ     */
    public static final int IMAGEBUTTON_EDGE_SIZE = 25;
    /** プレースホルダ　X方向マージン      */
    public static final int PLACE_HOLDER_X_COORDINATE = 5;
    /** プレースホルダ　Y方向マージン      */
    public static final int PLACE_HOLDER_Y_COORDINATE = 15;
    /** カレンダー部分 幅      */
    public static final int CALENDAR_COMPONENT_WIDTH = 245;
    /** カレンダー変更用ボタン部分 高さ     */
    public static final int DATE_CHANGE_COMPONENT_HEIGHT = 32;
    /** カレンダー部分 高さ     */
    public static final int DATE_CALENDAR_PANEL_HEIGHT = 165;
    /** 日付・曜日セル部分の幅      */
    public static final int DATE_AND_DAY_WIDTH = 30;
    /** 日付・曜日セル部分の高さ     */
    public static final int DATE_AND_DAY_HEIGHT = 18;

    /** 出力ファイル名文字列長          */
    public static final int OUTPUT_FILE_NAME_MAX = 150;
    /** 出力ファイルパス長     */
    public static final int OUTPUT_FILE_PATH_MAX = 250;
    /** デフォルト出力ファイル名長     */
    public static final int DEFAULT_OUTPUT_FILE_NAME_LENGTH = 37;

    // GUI色定数群
    /**
     * 赤色
     */
    public static final Color COLOR_RED = Color.RED;
    /**
     * 白色
     */
    public static final Color COLOR_WHITE = Color.WHITE;
    /**
     * 黒色
     */
    public static final Color COLOR_BLACK = Color.BLACK;
    /**
     * 灰色
     */
    public static final Color COLOR_GRAY = Color.GRAY;
    /**
     * 青色
     */
    public static final Color COLOR_BLUE = Color.BLUE;
    /**
     * ピンク色
     */
    public static final Color COLOR_PINK = Color.PINK;
    /**
     * 濃赤色（ファイアブリック）
     */
    public static final Color COLOR_FIREBRICK = new Color(178, 34, 34);
    /**
     * 銀色
     */
    public static final Color COLOR_SILVER = new Color(192, 192, 192);

    /**
     * 入力日付背景色
     */
    public static final Color INPUT_DATE_COLOR = new Color(255, 255, 222);
    /**
     * 小文字「v」
     */
    public static final String SMALL_V = "v";

}
