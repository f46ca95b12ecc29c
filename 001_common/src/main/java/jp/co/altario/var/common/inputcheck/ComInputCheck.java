/*
 * Validates the command-line inputs of a run and the input files they point at, and collects every
 * problem as a message instead of stopping at the first one. checkPrm runs the field checks in a
 * fixed order. Each check takes a running 0/1 flag and a shared message list, appends to the list
 * and returns 1 when it fails. Several checks also rewrite paths in the InputDto to absolute form,
 * so later checks and callers see the converted values. File checks pick, for each name prefix,
 * the path that sorts last in the input folder, reject missing or zero-byte files, and use the
 * calculation mode to decide which file kinds are checked. Results come back as a CheckOutDto
 * holding the flag and, on failure, the messages, which makeErrorLogFile can append to a log file.
 */
package jp.co.altario.var.common.inputcheck;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.exception.BusinessSystemException;
import jp.co.altario.var.core.util.PropertyUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Eager singleton with no mutable fields; every check keeps its state in locals and in the lists
 * and DTOs passed to it, so one instance serves all callers.
 */
public final class ComInputCheck {

    /** ロガー */
    private static final Logger log = LoggerFactory.getLogger(ComInputCheck.class);

    /**
     * Private Constructor
     */
    private ComInputCheck() {
    }

    /**
     * The constant INSTANCE.
     */
    private static final ComInputCheck INSTANCE = new ComInputCheck();

    /**
     * Gets instance. Get instance
     *
     * @return the instance Return the instance of this class
     */
    public static ComInputCheck getInstance() {
        // Same object on every call; checkEditBaseDate also goes through here rather than calling
        // its own method directly.
        return INSTANCE;
    }

    /**
     * 入力チェック（コマンドラインパラメータ）
     *
     * @param channel channel
     * @param inputDto inputDto
     * @return チェック結果
     */
    public CheckOutDto checkPrm(int channel, InputDto inputDto) {
        // One list gathers the messages of every step, including those merged from the file
        // sub-checks, and is handed to the result DTO at the end.
        List<MessageDto> errorMessageList = new ArrayList<>();
        CheckOutDto checkOutDto = null;
        // The flag starts at 0 and only ever moves to 1, because each step returns either the
        // value it was given or 1. A failing step does not stop the ones after it, so all errors
        // are reported together.
        int checkErrorFlg = 0;

        // Step order matters: the position file, input folder and output folder steps write
        // absolute paths back into inputDto, and the output file name step reads the output folder
        // only after it has been rewritten. The input folder step reads the output type before
        // checkEditOutputType validates it.
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0091));

        // 基準日編集チェック
        checkErrorFlg = checkEditBaseDate(inputDto, checkErrorFlg, errorMessageList);

        // ポジションファイル編集チェック
        checkErrorFlg = checkEditPositionFile(inputDto, checkErrorFlg, errorMessageList);
        
        // 入力ファイル格納フォルダ
        checkErrorFlg = checkEditInputFilesFolder(inputDto, checkErrorFlg, errorMessageList);

        // 出力ファイル格納ディレクトリ
        checkErrorFlg = checkEditOutputFolder(inputDto, checkErrorFlg, errorMessageList);

        // 出力ファイル名
        checkErrorFlg = checkEditOutputFileName(channel, inputDto, checkErrorFlg, errorMessageList);

        // 算出モード
        checkErrorFlg = checkEditOutputType(channel, inputDto, checkErrorFlg, errorMessageList);

        // 戻り値DTOの編集
        checkOutDto = editCheckOutDto(checkErrorFlg, errorMessageList);
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0092));

        // retFlag is 0 with no message list set, or 1 with the full list of messages from all
        // steps.
        return checkOutDto;
    }

    /**
     * 入力チェック（入力ファイルフォルダ）ポジションファイル
     *
     * @param positionFile ポジションファイルの絶対パス
     * @return チェック結果
     */
    public CheckOutDto checkPosition(String positionFile) {
        // Own list and flag, separate from checkPrm; the caller merges the result through
        // addAllErrorMessageList.
        List<MessageDto> errorMessageList = new ArrayList<>();
        CheckOutDto checkOutDto = null;
        int checkErrorFlg = 0;

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0093, "positionFile"));
        
        // The path is used as given; when it comes from checkEditPositionFile it has already been
        // made absolute.
        File tmpPositionFile = new File(positionFile);

        // 存在チェック
        if (!tmpPositionFile.exists() || !tmpPositionFile.isFile()) {
            // A directory with the given name counts as missing, because isFile must also hold.
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0303);
        }

        // ファイルの中身のチェック
        if (checkErrorFlg == 0 && tmpPositionFile.length() <= 0) {
            // The size test runs only when the existence test passed, so at most one of the two
            // messages is added.
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0402, "positionFile");
        }
        
        // 戻り値DTOの編集
        checkOutDto = editCheckOutDto(checkErrorFlg, errorMessageList);
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0094, "positionFile"));

        return checkOutDto;
    }

    /**
     * 入力チェック（入力ファイルフォルダ）VaRパラメータファイル
     *
     * @param inputFilesFolder 入力ファイルフォルダの絶対パス
     * @return チェック結果
     */
    public CheckOutDto checkVarpf(String inputFilesFolder) {

        List<MessageDto> errorMessageList = new ArrayList<>();
        CheckOutDto checkOutDto = null;
        int checkErrorFlg = 0;
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0093, "VarPF"));

        // 入力ディレクトリから対象ファイルを取得
        String newFileName = getVarpfNewFileName(inputFilesFolder);
        // When no matching file exists the name is empty, but its length is never read, because
        // the flag is already 1.
        File newestFile = new File(newFileName);

        // 存在しないか？
        if ("".equals(newFileName)) {
            // An empty name is how getVarpfNewFileName reports that no file starting with
            // VaRParameter_ was found.
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0304);
        }

        // ファイルの中身のチェック
        if (checkErrorFlg == 0 && newestFile.length() <= 0) {
            // Only the newest VaRParameter_ file is size-checked; older ones in the folder are
            // ignored.
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0402, "VarPF");
        }

        // 戻り値DTOの編集
        checkOutDto = editCheckOutDto(checkErrorFlg, errorMessageList);
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0094, "VarPF"));
        
        return checkOutDto;
    }

    /**
     * 入力チェック（入力ファイルフォルダ）BPF
     *
     * @param inputFilesFolder 入力ファイルフォルダの絶対パス
     * @return チェック結果
     */
    public CheckOutDto checkBpf(String inputFilesFolder) {
        // Unlike the single-file checks, this one works on the newest file of each BPF kind, up to
        // six paths.
        List<MessageDto> errorMessageList = new ArrayList<>();
        CheckOutDto checkOutDto = null;
        int checkErrorFlg = 0;
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0093, "BPF"));

        // 入力ディレクトリから対象ファイルを取得
        List<String> newestFileNameList = getBpfNewFileName(inputFilesFolder);

        // 存在しないか？
        if (newestFileNameList.size() == 0) {
            // Raised only when no file of any of the six kinds is present; a folder holding just
            // one kind passes this test.
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0305);
        }

        // ファイルの中身のチェック
        if (checkErrorFlg == 0) {
            // サイズが0であることを保持するフラグ
            int bpfSizeCheckFlg = 1;

            // Stops at the first file with content, so the check passes if any one BPF file is
            // non-empty. For example, an empty JGB file plus a non-empty IDX file gives no error.
            for (String newFileName : newestFileNameList) {
                File bpfFile = new File(newFileName);
                if(bpfFile.length() > 0) {
                    bpfSizeCheckFlg = 0;
                    break;
                }
            }

            // 全ファイルのサイズが0かをチェック
            if(bpfSizeCheckFlg != 0) {
                // Reached only when every selected BPF file has length 0.
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0402, "BPF");
            }
        }

        // 戻り値DTOの編集
        checkOutDto = editCheckOutDto(checkErrorFlg, errorMessageList);
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0094, "BPF"));
        
        return checkOutDto;
    }


    /**
     * 入力チェック（入力ファイルフォルダ）APF
     *
     * @param inputFilesFolder inputFilesFolder
     * @return チェック結果
     */
    public CheckOutDto checkApf(String inputFilesFolder) {
        // Same flow as checkVarpf with the APF_ prefix and its own missing-file code.
        List<MessageDto> errorMessageList = new ArrayList<>();
        CheckOutDto checkOutDto = null;
        int checkErrorFlg = 0;
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0093, "APF"));
       
        // 入力ディレクトリから対象ファイルを取得
        String newFileName = getApfNewFileName(inputFilesFolder);
        File newestFile = new File(newFileName);

        // 存在しないか？
        if ("".equals(newFileName)) {
            // An empty name means no regular file starting with APF_ was found.
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0306);
        }

        // ファイルの中身のチェック
        if (checkErrorFlg == 0 && newestFile.length() <= 0) {
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0402, "APF");
        }

        // 戻り値DTOの編集
        checkOutDto = editCheckOutDto(checkErrorFlg, errorMessageList);
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0094, "APF"));
        
        return checkOutDto;
    }

    /**
     * 入力チェック（入力ファイルフォルダ）SPF
     *
     * @param inputFilesFolder 入力ファイルフォルダの絶対パス
     * @return チェック結果
     */
    public CheckOutDto checkSpf(String inputFilesFolder) {
        // Same flow as checkApf with the SPF_ prefix, using the private lookup getSpfNewFileName.
        List<MessageDto> errorMessageList = new ArrayList<>();
        int checkErrorFlg = 0;
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0093, "SPF"));
        
        // 入力ディレクトリから対象ファイルを取得
        String newFileName = getSpfNewFileName(inputFilesFolder);
        File newestFile = new File(newFileName);

        // 存在しないか？
        if ("".equals(newFileName)) {
            // An empty name means no regular file starting with SPF_ was found.
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0310);
        }

        // ファイルの中身のチェック
        if (checkErrorFlg == 0 && newestFile.length() <= 0) {
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0402, "SPF");
        }

        // 戻り値DTOの編集
        CheckOutDto checkOutDto = editCheckOutDto(checkErrorFlg, errorMessageList);
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0094, "SPF"));
        
        return checkOutDto;
    }

    /**
     * エラーログファイルの生成
     *
     * @param outputFilesFolder 　出力ファイルフォルダの絶対パス
     * @param errorLogFileName 　エラーログファイル名
     * @param errorMessageList エラーメッセージ
     */
    public void makeErrorLogFile(String outputFilesFolder, String errorLogFileName, List<MessageDto> errorMessageList) {
        // FileWriter is opened in append mode, so repeated calls add lines to an existing log
        // rather than replacing it. The path joins folder and name with a forward slash.
        try (BufferedWriter writer =
                new BufferedWriter(new FileWriter(new File(outputFilesFolder + "/" + errorLogFileName), true))) {

            log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0095));
            
            for (MessageDto messageDto : errorMessageList) {
                String retCd = messageDto.getRetCd();
                String retMessage = messageDto.getRetMessage();
                // Each line reads return code, space, colon, space, message; one line per
                // MessageDto, in list order.
                String outString = retCd + " : " + retMessage;

                writer.append(outString);
                writer.newLine();
            }
            
        } catch (IOException e) {
            // A write failure is turned into the runtime BusinessSystemException carrying the same
            // messages, so callers still receive them without handling IOException.
            throw new BusinessSystemException(errorMessageList);
        }
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0096));
    }

    /**
     * VaRパラメータファイル名の取得
     * @param inputFilesFolder inputFileFolder
     * @return 最新のVaRパラメータファイルの絶対パス（存在しない場合は空文字）
     */
    public String getVarpfNewFileName(String inputFilesFolder) {

        // Lists the folder's entries directly, without recursion; subdirectories are skipped by
        // the isFile test.
        File dir = new File(inputFilesFolder);
        File[] files = dir.listFiles();
        List<String> varPFList = new ArrayList();
        String newestFileName = "";

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0097, "VarPF"));
        
        for (int i = 0; i < files.length; i++) {
            // ファイル名の先頭が指定の文字列かを判定
            if (files[i].isFile() && files[i].getName().startsWith("VaRParameter_")) {
                // Absolute paths are collected, so the returned value can be opened without
                // knowing the folder.
                String fileName = files[i].getAbsolutePath();
                varPFList.add(fileName);
            }
        }
        if (varPFList.size() != 0) {
            // Newest means greatest by String ordering, not by modification time. Because all
            // paths share the folder and prefix, the suffix decides character by character:
            // between VaRParameter_2 and VaRParameter_10 the first wins, since 2 sorts after 1.
            newestFileName = Collections.max(varPFList);
        }
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0098, "VarPF"));
        
        return newestFileName;
    }

    /**
     * BPF_ファイル名の取得
     * @param inputFilesFolder inputFileFolder
     * @return 種別ごとの最新BPFファイルの絶対パスのリスト
     */
    public List<String> getBpfNewFileName(String inputFilesFolder) {

        // One list per BPF prefix, so each kind gets its own newest file instead of one file
        // across all kinds.
        File dir = new File(inputFilesFolder);
        File[] files = dir.listFiles();
        List<String> jgbList = new ArrayList();
        List<String> idxList = new ArrayList();
        List<String> ssoList = new ArrayList();
        List<String> comList = new ArrayList();
        List<String> speList = new ArrayList();
        List<String> odexList = new ArrayList();
        List<String> newestFileNameList = new ArrayList();

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0097, "BPF"));
        
        for (int i = 0; i < files.length; i++) {
            // ファイル名の先頭が指定の文字列かを判定
            if (files[i].isFile()) {
                
                // The six tests are independent ifs; the prefixes differ, so a name lands in at
                // most one list.
                if (files[i].getName().startsWith("BPF_JGB_")) {
                    String fileName = files[i].getAbsolutePath();
                    jgbList.add(fileName);
                }
                if (files[i].getName().startsWith("BPF_IDX_")) {
                    String fileName = files[i].getAbsolutePath();
                    idxList.add(fileName);
                }
                if (files[i].getName().startsWith("BPF_SSO_")) {
                    String fileName = files[i].getAbsolutePath();
                    ssoList.add(fileName);
                }
                if (files[i].getName().startsWith("BPF_COM_")) {
                    String fileName = files[i].getAbsolutePath();
                    comList.add(fileName);
                }
                if (files[i].getName().startsWith("BPF_SPE_")) {
                    String fileName = files[i].getAbsolutePath();
                    speList.add(fileName);
                }
                if (files[i].getName().startsWith("BPF_ODEX_")) {
                    String fileName = files[i].getAbsolutePath();
                  odexList.add(fileName);
                }
            }
        }
        // Results are added in fixed order JGB, IDX, SSO, COM, SPE, ODEX, skipping kinds with no
        // file. The list therefore holds zero to six paths and never two of one kind.
        if (jgbList.size() != 0) {
            newestFileNameList.add(Collections.max(jgbList));
        }
        if (idxList.size() != 0) {
            newestFileNameList.add(Collections.max(idxList));
        }
        if (ssoList.size() != 0) {
            newestFileNameList.add(Collections.max(ssoList));
        }
        if (comList.size() != 0) {
            newestFileNameList.add(Collections.max(comList));
        }
        if (speList.size() != 0) {
            newestFileNameList.add(Collections.max(speList));
        }
        if (odexList.size() != 0) {
            newestFileNameList.add(Collections.max(odexList));
        }

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0098, "BPF"));

        // An empty list, not null, signals that no BPF file was found; checkBpf relies on its
        // size.
        return newestFileNameList;
    }

    /**
     * APF_ファイル名の取得
     * @param inputFilesFolder inputFileFolder
     * @return 最新のAPFファイルの絶対パス（存在しない場合は空文字）
     */
    public String getApfNewFileName(String inputFilesFolder) {

        // Same selection rule as getVarpfNewFileName: regular files starting with APF_, greatest
        // absolute path by String ordering.
        File dir = new File(inputFilesFolder);
        File[] files = dir.listFiles();
        List<String> apfList = new ArrayList();
        String newestFileName = "";

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0097, "APF"));

        for (int i = 0; i < files.length; i++) {
            // ファイル名の先頭が指定の文字列かを判定
            if (files[i].isFile() && files[i].getName().startsWith("APF_")) {
                String fileName = files[i].getAbsolutePath();
                apfList.add(fileName);
            }
        }
        if (apfList.size() != 0) {
            // Returns an empty string when nothing matched, which checkApf treats as missing.
            newestFileName = Collections.max(apfList);
        }
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0098, "APF"));
        
        return newestFileName;
    }

    /**
     * SPF_ファイル名の取得
     * @param inputFilesFolder inputFileFolder
     * @return 最新のSPFファイルの絶対パス（存在しない場合は空文字）
     */
    private String getSpfNewFileName(String inputFilesFolder) {

        // Private counterpart of the APF lookup for the SPF_ prefix; only checkSpf calls it.
        File dir = new File(inputFilesFolder);
        File[] files = dir.listFiles();
        List<String> spfList = new ArrayList();
        String newestFileName = "";

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0097, "SPF"));

        for (File file : files) {
            // ファイル名の先頭が指定の文字列かを判定
            if (file.isFile() && file.getName().startsWith("SPF_")) {
                String fileName = file.getAbsolutePath();
                spfList.add(fileName);
            }
        }
        if (spfList.size() != 0) {
            // Greatest path by String ordering, as in the other lookups; an empty string means
            // none found.
            newestFileName = Collections.max(spfList);
        }

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0098, "SPF"));
        
        return newestFileName;
    }

    /**
     * 基準日チェック
     *
     * @param baseDate baseDate
     * @param pattern pattern
     * @return boolean Return true:基準日は正しい / false:基準日は正しくない
     */
    public boolean checkBaseDate(String baseDate, String pattern) {
        // Stays false unless parsing reaches the end of the try block.
        boolean retResult = false;

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0099));
        
        // Any exception means invalid, so a bad pattern string is reported the same way as a bad
        // date.
        try {
            // 閏年のチェックでSTRICTを指定する
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(pattern).withResolverStyle(ResolverStyle.STRICT);

            // 日付のフォーマットチェック
            LocalDate.parse(baseDate, dateTimeFormatter);

            // The parsed LocalDate is discarded; only the fact that parsing succeeded matters.
            retResult = true;
        } catch (Exception e) {
            retResult = false;
        }

        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0100));
        
        return retResult;
    }
    
    /**
     * 入力文字判別
     * @param alphabeticLine チェック対象文字列
     * @param type チェックモード（1:ファイルチェック 2:パスチェック）
     * @return int
     */
    public int checkAllowedCharacter(String alphabeticLine, int type) {
        // Returns 0 when allowed or 1 when not. The rule set follows os.name, and a type other
        // than 1 or 2 always yields 0.
        String os = System.getProperty("os.name");
        int checkErrorFlg = 0;
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0101));
        
        // With no os.name property, no pattern is applied and the value is accepted.
        if (null != os) {
            os = os.toLowerCase();
            if (os.startsWith("windows")) {
                // Windows path form: a drive letter and colon, then any number of backslash-led
                // segments made of letters, digits and the listed punctuation, with an optional
                // trailing backslash. For example, C:\data\in matches, while data\in fails for
                // lack of a drive.
                Pattern pathPattern = Pattern
                        .compile("^([a-zA-Z]:)(\\\\([a-zA-Z0-9\\[\\^@\\,\\.=~\\+_\\{\\}\\-\\;\\!#$%&\\'\\(\\)\\`\\]]*)++\\\\?)*$");
                Matcher pathMatcher = pathPattern.matcher(alphabeticLine);
                // Windows file-name form: only the allowed characters, with no backslash or colon,
                // so a name holding a folder separator fails.
                Pattern filePattern =
                        Pattern.compile("^([a-zA-Z0-9\\[\\^@\\,\\.=~\\+_\\{\\}\\-\\;\\!#$%&\\'\\(\\)\\`\\]]*)*+$");

                Matcher fileMatcher = filePattern.matcher(alphabeticLine);
                checkErrorFlg = checkTypeAndMatcher(type, pathMatcher, fileMatcher, checkErrorFlg);
            } else {
                // On every non-Windows system the path must start with a slash and consist of
                // slash-separated segments; the allowed set here also includes colon and
                // backslash.
                Pattern pathPattern =
                        Pattern.compile("^\\/(([a-zA-Z0-9:\\[\\^\\\\@\\,\\.=\\+_\\{\\}\\-#%\\]]*)++\\/?)*$");
                Matcher pathMatcher = pathPattern.matcher(alphabeticLine);
                // Non-Windows file-name form uses the same set without the slash, so any slash in
                // the name fails.
                Pattern filePattern =
                        Pattern.compile("^([a-zA-Z0-9:\\[\\^\\\\@\\,\\.=\\+_\\{\\}\\-#%\\]]*)++$");

                Matcher fileMatcher = filePattern.matcher(alphabeticLine);
                checkErrorFlg = checkTypeAndMatcher(type, pathMatcher, fileMatcher, checkErrorFlg);
            }
        }
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0102));
        
        // Both matchers are always built, but checkTypeAndMatcher consults only the one chosen by
        // type.
        return checkErrorFlg;
    }
    
    /**
     * checkType
     * @param matcherType matcherType
     * @param pathMatcher pathMatcher
     * @param fileMatcher fileMatcher
     * @param checkErrorFlg checkErrorFlg
     * @return int
     */
    private int checkTypeAndMatcher(int matcherType, Matcher pathMatcher, Matcher fileMatcher, 
            int checkErrorFlg){
        
        // Type 1 checks the file-name matcher and type 2 the path matcher; matches() requires the
        // whole string to fit.
        if (matcherType == 1 && !fileMatcher.matches()) {
            checkErrorFlg = 1;
        }
        if (matcherType == 2 && !pathMatcher.matches()) {
            checkErrorFlg = 1;
        }
        
        // Returns the incoming value unchanged when the chosen matcher matches, so the caller's 0
        // stays 0.
        return checkErrorFlg;
    }
    
    /**
     * ディレクトリ/ファイルの絶対パス変換
     * @param path path
     * @return path 
     */
    public String convertAbsolutePath(String path){
        // Prefixes relative paths with the directory holding the class path entry, so relative
        // command-line paths resolve next to the program rather than against the working
        // directory.
        String startFileAbsolutePath;
        String os;
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0103));
        
        String jarPath = System.getProperty("java.class.path");
        // Cuts java.class.path after its last separator and absolutizes that folder, then appends
        // one separator.
        startFileAbsolutePath = new File(jarPath.substring(0, jarPath.lastIndexOf(File.separator) + 1))
                .getAbsolutePath() + File.separator;
        os = System.getProperty("os.name");
        
        if (null != os) {
            os = os.toLowerCase();
            if (os.startsWith("windows")) {
                // On Windows any colon marks a path as absolute. Without one, the base and a
                // backslash are prepended, for example the base folder plus \ plus in.
                if(path.indexOf(":") == -1) {
                    path = startFileAbsolutePath + "\\" + path;
                } 
            } else if (os.startsWith("linux")) {
                // On Linux a leading slash marks an absolute path. For a class path of
                // /opt/app/var.jar and path in, the result is /opt/app//in, since the base already
                // ends with a separator.
                if(!path.startsWith("/")) {
                    path = startFileAbsolutePath + "/" + path;
                }
            }
        }
        
        log.debug(PropertyUtil.getMessageInfo(MessageCode.ENUM_DEBUG_D0104));
        
        // On systems that are neither Windows nor Linux, and when os.name is missing, the path is
        // returned unchanged.
        return path;
    }
    
    /**
     * 基準日編集チェック
     * @param inputDto inputDto
     * @param checkErrorFlg checkErrorFlg
     * @param errorMessageList errorMessageList
     * @return int
     */
    private int checkEditBaseDate(InputDto inputDto, int checkErrorFlg, List<MessageDto> errorMessageList){
        // An empty date adds E0101 and an unparsable one adds E0201, so exactly one of the two can
        // occur.
        boolean checkBaseDateFlg = false;
        
        String baseDate = inputDto.getBaseDate();
        if (!"".equals(baseDate)) {
            // The pattern is fixed to eight digits of year, month and day; a value such as
            // 2024-1-5 in another layout fails.
            checkBaseDateFlg = ComInputCheck.getInstance().checkBaseDate(baseDate, "uuuuMMdd");
            if (!checkBaseDateFlg) {
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0201);
            }
        } else {
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0101);
        }
        return checkErrorFlg;
    }

    /**
     * ポジションファイル編集チェック
     * @param inputDto inputDto
     * @param checkErrorFlg checkErrorFlg
     * @param errorMessageList errorMessageList
     * @return int
     */
    private int checkEditPositionFile(InputDto inputDto, int checkErrorFlg, List<MessageDto> errorMessageList){
        // Order inside: absolutize, store back, check characters, then check the file. The file
        // check runs even when the character check failed.
        int checkAllowedCharacterFlg;
        CheckOutDto checkOutDto = null;
        
        String positionFile = inputDto.getPositionFile();
        if (!"".equals(positionFile)) {
            positionFile = convertAbsolutePath(positionFile);
            // Writing the absolute path back means callers of checkPrm read the converted path
            // from the same InputDto.
            inputDto.setPositionFile(positionFile);
            checkAllowedCharacterFlg = checkAllowedCharacter(positionFile, 2);
            if (checkAllowedCharacterFlg == 1) {
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0203, "positionFile");
            }
            
            // Existence and size messages from checkPosition are merged into this list, and its
            // flag, if 1, replaces the running one.
            checkOutDto = checkPosition(positionFile);
            checkErrorFlg = addAllErrorMessageList(checkOutDto, errorMessageList, checkErrorFlg);
        } else {
            // An empty path adds E0102 and skips all later position checks.
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0102);
        }
        return checkErrorFlg;
    }
    
    /**
     * 入力ファイル格納フォルダ編集チェック
     * @param inputDto inputDto
     * @param checkErrorFlg checkErrorFlg
     * @param errorMessageList errorMessageList
     * @return int
     */
    private int checkEditInputFilesFolder(InputDto inputDto, int checkErrorFlg, List<MessageDto> errorMessageList){
        // Uses early returns: a missing value, a folder that does not exist, or an unlistable
        // folder adds one message and ends the check. File-kind checks run only after all three
        // pass.
        int checkAllowedCharacterFlg;
        
        String inputFilesFolder = inputDto.getInputFilesFolder();
        // Reads the raw output type before it has been validated by checkEditOutputType, which
        // runs later in checkPrm.
        CalcMode nullableCalcMode = CalcMode.getByValue(inputDto.getOutputType());

        // 入力ファイルフォルダ
        if ("".equals(inputFilesFolder)) {
            // Returning the helper's 1 directly also discards any earlier flag, but that flag can
            // only have been 0 or 1 and 1 is kept.
            return addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0103);
        }

        // Stored back so later steps and callers use the absolute folder path.
        inputFilesFolder = convertAbsolutePath(inputFilesFolder);
        inputDto.setInputFilesFolder(inputFilesFolder);
        checkAllowedCharacterFlg = checkAllowedCharacter(inputFilesFolder, 2);
        if (checkAllowedCharacterFlg == 1) {
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0203, "inputFilesFolder");
        }
        File inputFolder = new File(inputFilesFolder);
        // Listed before the existence test; the null check below catches a folder that exists but
        // cannot be listed.
        File[] files = inputFolder.listFiles();

        // 存在しないか？
        if (!inputFolder.exists() || !inputFolder.isDirectory()) {
            return addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0307);
        }

        // listFiles returns null when the path is a directory that cannot be read, which is
        // reported as E0503.
        if (null == files) {
            return addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0503);
        }

        // When the mode lookup gives null, the per-file checks are skipped and only the earlier
        // results count; checkEditOutputType reports the type problem afterwards.
        if (!Optional.ofNullable(nullableCalcMode).isPresent()) {
            return checkErrorFlg;
        }

        // VaRパラメータファイルのチェック
        if (nullableCalcMode.useVpf()) {
            // Each file kind is checked only when the mode asks for it, and each sub-check's
            // messages are merged into the shared list.
            checkErrorFlg = addAllErrorMessageList(checkVarpf(inputFilesFolder), errorMessageList, checkErrorFlg);
        }

        // BPFファイルのチェック
        if (nullableCalcMode.useBpf()) {
            checkErrorFlg = addAllErrorMessageList(checkBpf(inputFilesFolder), errorMessageList, checkErrorFlg);
        }

        // APFファイルのチェック
        if (nullableCalcMode.useApf()) {
            checkErrorFlg = addAllErrorMessageList(checkApf(inputFilesFolder), errorMessageList, checkErrorFlg);
        }

        // SPFファイルのチェック
        if (nullableCalcMode.useSpf()) {
            checkErrorFlg = addAllErrorMessageList(checkSpf(inputFilesFolder), errorMessageList, checkErrorFlg);
        }
        
        return checkErrorFlg;
    }
    
    /**
     * 出力ファイル格納フォルダ編集チェック
     * @param inputDto inputDto
     * @param checkErrorFlg checkErrorFlg
     * @param errorMessageList errorMessageList
     * @return int
     */
    private int checkEditOutputFolder(InputDto inputDto, int checkErrorFlg, List<MessageDto> errorMessageList){
        // An empty folder adds E0104. Otherwise the path is absolutized and stored, its characters
        // are checked, and it must exist as a directory.
        int checkAllowedCharacterFlg;
        
        String outputFolder = inputDto.getOutputFolder();
        if (!"".equals(outputFolder)) {
            outputFolder = convertAbsolutePath(outputFolder);
            // Must run before checkEditOutputFileName, which builds the output path from this
            // stored value.
            inputDto.setOutputFolder(outputFolder);
            checkAllowedCharacterFlg = checkAllowedCharacter(outputFolder, 2);
            if (checkAllowedCharacterFlg == 1) {
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0203, "outputFileFolder");
            }
            File outFile = new File(outputFolder);
            // A character-check failure does not stop the existence test, so both messages can
            // appear.
            if (!outFile.exists() || !outFile.isDirectory()) {
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0308);
            }
        } else {
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0104);
        }
        return checkErrorFlg;
    }
    
    /**
     * 出力ファイル名編集チェック
     * @param channel channel
     * @param inputDto inputDto
     * @param checkErrorFlg checkErrorFlg
     * @param errorMessageList errorMessageList
     * @return int
     */
    private int checkEditOutputFileName(int channel, InputDto inputDto, int checkErrorFlg, List<MessageDto> errorMessageList){
        // All tests here are independent, so a name can collect several messages at once.
        int checkAllowedCharacterFlg;
        
        String outputFileName = inputDto.getOutputFileName();
        String outputFolder = inputDto.getOutputFolder();
        // A file name is mandatory only for channel 1; other channels may leave it empty and skip
        // the character check.
        if (channel == 1 && "".equals(outputFileName)){
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0108);
        }
        if (!"".equals(outputFileName)) {
            checkAllowedCharacterFlg = checkAllowedCharacter(outputFileName, 1);
            if (checkAllowedCharacterFlg == 1) {
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0203, "outputFileName");
            }
        }
        // A limit of 150 characters for the name alone, then 250 for folder plus slash plus name.
        // For example, a 100-character folder and a 150-character name give 251, so E0302 is added
        // but not E0301.
        if (outputFileName.length() > 150) {
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0301);
        }
        // The folder here is the absolutized value written by checkEditOutputFolder.
        String outputFileAllName = outputFolder + "/" + outputFileName;
        if (outputFileAllName.length() > 250) {
            checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0302);
        }

        // 同一ファイル名がある時は同じ場合
        if (!"".equals(outputFolder) && !"".equals(outputFileName)) {
            File outputFile = new File(outputFileAllName);
            // An existing file at the target path is an error, so a run never writes over an
            // earlier output of the same name.
            if (outputFile.exists()) {
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0309);
            }
        }
        return checkErrorFlg;
    }
    
    /**
     * 算出モード編集チェック
     * @param channel channel
     * @param inputDto inputDto
     * @param checkErrorFlg checkErrorFlg
     * @param errorMessageList errorMessageList
     * @return int
     */
    private int checkEditOutputType(int channel, InputDto inputDto, int checkErrorFlg, List<MessageDto> errorMessageList){
        // Only channel 2 requires an output type and checks it against the CalcMode constants; for
        // other channels this step adds nothing.
        String outputType = inputDto.getOutputType();
        if (channel == 2) {
            if ("".equals(outputType)) {
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0105);            
            } else if (Stream.of(
                    CalcMode.values()).noneMatch(v -> v.toString().equals(outputType))) {
                // The value must equal the toString of some CalcMode constant exactly, including
                // case.
                checkErrorFlg = addErrorMessageList(errorMessageList, MessageCode.ENUM_ERROR_E0202);
            }
        }
        return checkErrorFlg;
    }
    
    /**
     * errorFlgが1の場合上位にErrorMessageList
     * @param checkOutDto checkOutDto
     * @param errorMessageList errorMessageList
     * @param checkErrorFlg checkErrorFlg
     * @return int
     */
    private int addAllErrorMessageList(CheckOutDto checkOutDto, List<MessageDto> errorMessageList, int checkErrorFlg){
        // Merges a sub-check's messages only on failure; its retFlag is 1 when set by
        // editCheckOutDto, so the running flag becomes 1.
        if (checkOutDto.getRetFlag() != 0) {
            checkErrorFlg = checkOutDto.getRetFlag();
            errorMessageList.addAll(checkOutDto.getMessageList());
        }
        return checkErrorFlg;
    }

    /**
     * メッセージリストの追加
     * @param errorMessageList errorMessageList
     * @param messageCode errorのMessageCode
     * @param params errorのparams
     * @return int
     */
    private int addErrorMessageList(
            List<MessageDto> errorMessageList, MessageCode messageCode, Object... params){
        
        // Logs the formatted message at error level when it is added, so sub-check errors are
        // logged once, when they are created, and not again when merged.
        log.error(PropertyUtil.getMessageInfo(messageCode, params));
        errorMessageList.add(new MessageDto(messageCode, params));
        // Always 1, so callers can assign the result straight to their running flag.
        return 1;
    }
    
    /**
     * 戻り値DTOの編集
     * エラーの場合、戻り値DTOにRetFlgとMessageを設定する
     * 正常の場合、戻り値DTOに0を代入する
     * @param checkErrorFlg checkErrorFlg
     * @param errorMessageList errorMessageList
     * @return チェック結果
     */
    private CheckOutDto editCheckOutDto(int checkErrorFlg, List<MessageDto> errorMessageList){
        // Any nonzero flag is normalized to 1.
        CheckOutDto checkOutDto = new CheckOutDto();
        if (checkErrorFlg == 0) {
            checkOutDto.setRetFlag(0);
        } else {
            checkOutDto.setRetFlag(1);
            // The list is attached by reference only on failure; on success the DTO carries no
            // message list.
            checkOutDto.setMessageList(errorMessageList);
        }
        return checkOutDto;
    }
}
