package jp.co.altario.var.core.enumeration;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * 計算モード定義Enum
 */
public enum CalcMode {

    /* ========================================================================= */
    /* 列挙子
    /* ========================================================================= */

    ALL(0, "All", "All excluding SAM", "all", "all"),
    VARMARGIN(1, "VaR Margin", "VaR Margin", "var", "varmargin"),
    ADDONCHARGE(2, "Add-On Charge", "Add-On Charge", "addoncharge", "addOnCharge"),
    VARRISK(3, "VaR Risk", "VaR Risk", "varrisk", "varRisk"),
    /**
     * Listed in every use* set and alone in SPF_MODES, so it runs everything ALL does plus SPF.
     * Its GUI label is "All", while ALL's label is "All excluding SAM".
     */
    STRESSADDONMARGIN(4, "Stress risk Add-On Margin", "All", "sam", "stressAddOnMargin");

    /** 値 */
    private final int value;

    /** 表示名 */
    private final String name;

    /** GUI表示用名称 */
    private final String guiDisplayName;

    /** コマンドライン引数向け名称 */
    private final String cliArgName;

    /** API出力向け名称 */
    private final String apiUrl;


    /**
     * コンストラクタ
     * 
     * @param value 値
     * @param name 表示名
     * @param guiDisplayName GUI表示用名称
     * @param cliArgName コマンドライン引数向け名称
     * @param apiUrl API出力向け名称
     */
    private CalcMode(final int value, final String name, final String guiDisplayName, final String cliArgName, final String apiUrl) {
        // value must stay unique across constants, because getByValue returns the first match and
        // toString turns it into the string lookup key.
        this.value = value;
        this.name = name;
        this.guiDisplayName = guiDisplayName;
        this.cliArgName = cliArgName;
        this.apiUrl = apiUrl;
    }


    /* ========================================================================= */
    /* getterメソッド
    /* ========================================================================= */
    /**
     * 値の取得
     * 
     * @return 値
     */
    public final int getValue() {
        return this.value;
    }

    /**
     * 値を文字列で返す
     * 
     * @return 値の文字列表現
     */
     @Override
     public final String toString() {
       // Returns the numeric value, not the constant name: VARRISK gives "3", and
       // getByValue(String) matches against this text. name() still gives the constant name.
       return String.valueOf(value);
     }

    /**
     * 表示名の取得
     * 
     * @return 表示名
     */
    public final String getName() {
        return this.name;
    }

    /**
     * GUI表示用名称の取得
     * 
     * @return GUI表示用名称
     */
    public final String getGuiDisplayName() {
        return guiDisplayName;
    }

    /**
     * コマンドライン引数向け名称の取得
     * 
     * @return コマンドライン引数向け名称
     */
    public final String getCliArgName() {
        return cliArgName;
    }

    /**
     * API出力向け名称の取得
     * 
     * @return API出力向け名称
     */
    public final String getApiUrl() {
        return apiUrl;
    }


    /* ========================================================================= */
    /* 独自メソッド
    /* ========================================================================= */

    /**
     * CalcModeを値で取得
     * 
     * @param value 値
     * @return CalcMode
     */
    public static CalcMode getByValue(int value) {
        // An unknown value such as 5 throws IllegalStateException instead of returning null.
        return Arrays.stream(values())
                .filter(e -> e.getValue() == value)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No such as Value(" + value + ")"));
    }

    /**
     * CalcModeを値で取得
     * 
     * @param value 値
     * @return CalcMode
     */
    public static CalcMode getByValue(String value) {
        // Matches digits only: "3" gives VARRISK. "varrisk" or null gives null rather than an
        // exception, unlike the int overload.
        return Arrays.stream(values())
                .filter(e -> e.toString().equals(value))
                .findFirst()
                .orElse(null);
    }

    /**
     * CalcModeをAPI出力向け名称で取得
     * 
     * @param apiUrl API出力向け名称
     * @return CalcMode
     */
    public static CalcMode getByApiUrl(String apiUrl) {
        // Exact, case-sensitive match: "varRisk" gives VARRISK, while "varrisk" or null throws
        // IllegalStateException.
        return Arrays.stream(values())
                .filter(e -> e.getApiUrl().equals(apiUrl))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No such as Url(" + apiUrl + ")"));
    }

    /**
     * BPF(A)、VaR margin output の計算モードを決定
     * 
     * 計算モード：All, VaR, VaR-Risk, All-SAM
     */
    private static final EnumSet<CalcMode> BPF_MODES =
            EnumSet.of(ALL, VARMARGIN, VARRISK, STRESSADDONMARGIN);

    /**
     * BPF(A)、VaR margin output の計算モードを決定
     * 
     * @return BPF(A)、VaR margin output の計算モードの場合true
     */
    public final boolean useBpf() {
        // Same members as VPF_MODES, but the two sets are declared separately and change
        // independently.
        return BPF_MODES.contains(this);
    }


    /**
     * APF(A)、Add-on charge output の計算モードを決定
     * 
     * 計算モード：All, Add-On Charge, All-SAM
     */
    private static final EnumSet<CalcMode> APF_MODES =
            EnumSet.of(ALL, ADDONCHARGE, STRESSADDONMARGIN);

    /**
     * APF(A)、Add-on charge output の計算モードを決定
     * 
     * @return APF(A)、Add-on charge output の計算モードの場合true
     */
    public final boolean useApf() {
        return APF_MODES.contains(this);
    }


    /**
     * VPF(A)、VaR risk output の計算モードを決定
     * 
     * 計算モード：All, VaR, VaR-Risk, All-SAM
     */
    private static final EnumSet<CalcMode> VPF_MODES =
            EnumSet.of(ALL, VARMARGIN, VARRISK, STRESSADDONMARGIN);

    /**
     * VPF(A)、VaR risk output の計算モードを決定
     * 
     * @return VPF(A)、VaR risk output の計算モードの場合true
     */
    public final boolean useVpf() {
        return VPF_MODES.contains(this);
    }


    /**
     * 決済値段表リスクカテゴリ別ポジションリスクを計算するモードを決定
     * 
     * 計算モード：All, VaR-Risk, All-SAM
     */
    private static final EnumSet<CalcMode> NOV_POSITION_MODES =
            EnumSet.of(ALL, VARRISK, STRESSADDONMARGIN);

    /**
     * 決済値段表リスクカテゴリ別ポジションリスクを計算するモードを決定
     * 
     * @return 決済値段表リスクカテゴリ別ポジションリスクを計算するモードの場合true
     */
    public final boolean useNovPosition() {
        // Excludes VARMARGIN even though VARMARGIN uses both BPF and VPF.
        return NOV_POSITION_MODES.contains(this);
    }


    /**
     * Margin Requirementを計算するモードを決定
     * 
     * 計算モード：All, All-SAM
     */
    private static final EnumSet<CalcMode> MARGIN_REQUIREMENT_MODES =
            EnumSet.of(ALL, STRESSADDONMARGIN);

    /**
     * Margin Requirementを計算するモードを決定
     * 
     * @return Margin Requirementを計算するモードの場合true
     */
    public final boolean useMarginRequirement() {
        // Only ALL and STRESSADDONMARGIN compute Margin Requirement.
        return MARGIN_REQUIREMENT_MODES.contains(this);
    }


    /**
     * SPF(A)、ストレステスト、SAMを計算するモードを決定
     * 
     * 計算モード：All-SAM
     */
    private static final EnumSet<CalcMode> SPF_MODES =
            EnumSet.of(STRESSADDONMARGIN);

    /**
     * SPF(A)、ストレステスト、SAMを計算するモードを決定
     * 
     * @return SPF(A)、ストレステスト、SAMを計算するモードの場合true
     */
    public final boolean useSpf() {
        return SPF_MODES.contains(this);
    }
}
