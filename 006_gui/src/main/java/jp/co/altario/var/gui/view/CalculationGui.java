/*
 * Builds and runs the main input screen of the VaR margin desktop tool: a black header, a white
 * form body and a version footer, all placed on one fixed-size frame. The user sets base date,
 * position file, input and output folders, output file name and one output type by typing,
 * browsing or dropping paths. When a field loses focus, its listener copies the text into the
 * matching user field and runs InputCheck, which writes red messages to the shared static log
 * area. Execute re-reads every field, checks that required values are present, passes an InputDto
 * to GUIController and, on success, may save three paths to the property file. The listeners and
 * InputCheck share the user fields, inputDate, outputType, the two check box states and
 * inputCheckFlag.
 */
package jp.co.altario.var.gui.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import jp.co.altario.var.common.OutputVmaVersion;
import jp.co.altario.var.common.inputcheck.ComInputCheck;
import jp.co.altario.var.core.coordinator.dto.CheckOutDto;
import jp.co.altario.var.core.coordinator.dto.InputDto;
import jp.co.altario.var.core.coordinator.dto.MessageDto;
import jp.co.altario.var.core.enumeration.CalcMode;
import jp.co.altario.var.core.enumeration.MessageCode;
import jp.co.altario.var.core.util.PropertyUtil;
import jp.co.altario.var.gui.GuiApplication;
import jp.co.altario.var.gui.config.GuiUtil;
import jp.co.altario.var.gui.constant.CommonGuiConstant;
import jp.co.altario.var.gui.controller.GUIController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.util.StringUtils;

/**
 * A main calculation screen using PC version VaR Margin Application.
 *
 */
public class CalculationGui extends JFrame {

    /**
     * Outputs log in slf4j.
     */
    private static final Logger log = LoggerFactory.getLogger(CalculationGui.class);

    /** GUI property file path. */
    private String guiPropertyFilePath = null;

    /** Properties map of GUI property file. */
    private static Map<String, String> propertyMap = new HashMap<String, String>();

    /** ClassLoader. */
    private transient ClassLoader cl = getClass().getClassLoader();

    /** Application icon image file. */
    private ImageIcon appImageIcon = new ImageIcon(cl.getResource("guiImageResources/app_icon.png"));

    /** Application icon image. */
    private transient Image appIconImage = appImageIcon.getImage();

    /** Application title image file. */
    private ImageIcon appTitleImageIcon = new ImageIcon(cl.getResource("guiImageResources/app_title_icon.png"));

    /** Calendar image file. */
    private ImageIcon calendarImageIcon = new ImageIcon(cl.getResource("guiImageResources/calendar_icon.png"));

    /** File image file. */
    private ImageIcon fileImageIcon = new ImageIcon(cl.getResource("guiImageResources/file_icon.png"));

    /** Folder image file. */
    private ImageIcon folderImageIcon = new ImageIcon(cl.getResource("guiImageResources/folder_icon.png"));

    /** Red radio button image file of "Output Type". */
    private ImageIcon radioRedImageIcon = new ImageIcon(cl.getResource("guiImageResources/radio_red_icon.png"));

    /** Gray radio button image file of "Output Type". */
    private ImageIcon radioGrayImageIcon = new ImageIcon(cl.getResource("guiImageResources/radio_grey_icon.png"));

    /** "Help/About" combo box. */
    private JComboBox<String> helpAboutComboBox = new JComboBox<String>();

    /** Displays the calculation base date. */
    private JTextField baseDateText = new JTextField();

    /** Displays the file path of Position file. */
    private JTextField positionFileText = new JTextField();

    /** Displays the folder path of input files folder. */
    private JTextField inputFilesFolderText = new JTextField();

    /** Displays the folder path of output folder. */
    private JTextField outputFileFolderText = new JTextField();

    /** Displays the result output file name. */
    private PlaceholderTextField outputFileNameText = new PlaceholderTextField();

    /** Displays logs in this application. */
    private static JTextArea messageLogTextArea = new JTextArea();

    /** No.1 check box of "Output File Name".<br>
     * Default is true.
     */
    private JCheckBox outputFileNameCheckBox = new JCheckBox("Default", true);

    /** No.2 check box of "Save Settings".<br>
     * Default is true.
     */
    private JCheckBox saveSettingsCheckBox = new JCheckBox("", true);

    /** No.1 radio button of "Output Type".<br>
     * Default is true.
     */
    private JRadioButton radioButtonAll = new JRadioButton(CalcMode.ALL.getGuiDisplayName(), radioRedImageIcon, true);

    /** No.2 radio button of "Output Type".<br>
     * Default is false.
     */
    private JRadioButton radioButtonVarmargin = new JRadioButton(CalcMode.VARMARGIN.getGuiDisplayName(), radioGrayImageIcon);

    /** No.3 radio button of "Output Type".<br>
     * Default is false.
     */
    private JRadioButton radioButtonAddOnCharge = new JRadioButton(CalcMode.ADDONCHARGE.getGuiDisplayName(), radioGrayImageIcon);

    /** No.4 radio button of "Output Type".<br>
     * Default is false.
     */
    private JRadioButton radioButtonVarRisk = new JRadioButton(CalcMode.VARRISK.getGuiDisplayName(), radioGrayImageIcon);

    /** No.5 radio button of "Output Type".<br>
     * Default is false.
     */
    private JRadioButton radioButtonStressAddOnMargin = new JRadioButton(CalcMode.STRESSADDONMARGIN.getGuiDisplayName(), radioGrayImageIcon);

    /** SimpleDateFormat object. */
    private SimpleDateFormat displaySimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /** Check box checking state of "Output File Name".<br>
     * The default is 1. (selected)
     */
    private int outputFileNameCheckSelected = 1;

    /** Selected calculation mode of "Output Type".<br>
     * The default is "ALL".
     */
    private String outputType = CalcMode.ALL.toString();

    /** Button group of "Output Type". */
    private ButtonGroup radioButtonGroup = new ButtonGroup();

    /** Check box checking state of "Save Settings".<br>
     * The default is true. (selected)
     */
    private boolean saveSettingsCheckSelectedState = true;

    /** "Execute" button. */
    private JButton executeButton = new JButton("Execute");

    /** Base date entered on the GUI screen. */
    private String userBaseDate = null;

    /** Position file entered on the GUI screen. */
    private String userPositionFile = null;

    /** Input files folder entered on the GUI screen. */
    private String userInputFileFolder = null;

    /** Output folder entered on the GUI screen. */
    private String userOutputFolder = null;

    /** Output file name entered on the GUI screen. */
    private String userOutputFileName = null;

    /** Input check result flag.Returns true if there are no errors, false if there are errors. */
    private boolean inputCheckFlag = true;

    /** Base date parsed from the entered text, or null if invalid. */
    private LocalDate inputDate = null;

    /** InputCheck class. */
    private transient InputCheck inputCheck = new InputCheck();

    /** Request number of this application. */
    private String reqId = null;

    /**
     * A constructor of CalculationGui class.
     *
     * @param propertyFilePath
     *        The path of the GUI property file.
     * @param guiAppReqId
     *        The request id of this application.
     */
    public CalculationGui(final String propertyFilePath, final String guiAppReqId) {

        // The components are placed on this locally created frame, not on the CalculationGui
        // instance itself. EXIT_ON_CLOSE means closing this window calls System.exit and ends the
        // whole application.
        JFrame calculationFrame = new JFrame("JSCC VaR Margin Application");
        calculationFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // This runs once, when the window is first shown. Asking for focus before the frame is
        // displayable would have no effect, so the request is made from this event.
        calculationFrame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(final WindowEvent e) {
                baseDateText.requestFocusInWindow();
            }
        });

        // Locking the size keeps the fixed preferred sizes of the rows lined up, because those
        // sizes are set to match the constant window width and height.
        calculationFrame.setResizable(false);

        JPanel calculationHeaderPanel = new JPanel();
        // Each builder fills its panel before the panel is added to the frame. The body builder
        // also wires every listener and needs the frame so that its dialogs have an owner.
        setHeaderPanel(calculationHeaderPanel);

        JPanel calculationBodyPanel = new JPanel();
        setBodyPanel(calculationBodyPanel, calculationFrame);

        JPanel calculationFooterPanel = new JPanel();
        setFooterPanel(calculationFooterPanel);

        // The JFrame content pane uses BorderLayout, so PAGE_START, CENTER and PAGE_END stack the
        // header, form and footer from top to bottom.
        calculationFrame.add(calculationHeaderPanel, BorderLayout.PAGE_START);
        calculationFrame.add(calculationBodyPanel, BorderLayout.CENTER);
        calculationFrame.add(calculationFooterPanel, BorderLayout.PAGE_END);

        calculationFrame.setSize(CommonGuiConstant.CALCULATION_WINDOW_WIDTH, CommonGuiConstant.CALCULATION_WINDOW_HEIGHT);
        calculationFrame.setIconImage(appIconImage);
        // Passing null centres the window on the screen. The call comes after setSize because
        // centring uses the frame's current size.
        calculationFrame.setLocationRelativeTo(null);
        calculationFrame.setVisible(true);
        // The drop, execute and save code reads reqId and guiPropertyFilePath when it runs, not
        // when the listeners are built, so these assignments after setVisible still reach them.
        guiPropertyFilePath = propertyFilePath;
        reqId = guiAppReqId;
    }

    /**
     * Returns the propertyMap variable.
     *
     * @return the propertyMap variable.
     */
    public static Map<String, String> getPropertyMap() {
        // Returns the static map itself, not a copy, so any change a caller makes is seen by every
        // user of this class.
        return propertyMap;
    }

    /**
     * Returns the positionFileText variable.
     *
     * @return the positionFileText variable.
     */
    public JTextField getPositionFileText() {
        // Returns the live component. Text set through it is what the next focus check or Execute
        // reads, exactly as if the user had typed it.
        return positionFileText;
    }

    /**
     * Returns the inputFilesFolderText variable.
     *
     * @return the inputFilesFolderText variable.
     */
    public JTextField getInputFilesFolderText() {
        return inputFilesFolderText;
    }

    /**
     * Returns the outputFileFolderText variable.
     *
     * @return the outputFileFolderText variable.
     */
    public JTextField getOutputFileFolderText() {
        return outputFileFolderText;
    }

    /**
     * Returns the messageLogTextArea variable.
     *
     * @return the messageLogTextArea variable.
     */
    public static JTextArea getMessageLogTextArea() {
        // The log area is static, so every CalculationGui instance and any caller of this getter
        // append to the same text area.
        return messageLogTextArea;
    }

    /**
     * Set calculation header panel.
     *
     * @param calculationHeaderPanel
     *        Calculation header panel this application.
     */
    private void setHeaderPanel(final JPanel calculationHeaderPanel) {

        // The title image is fixed to the icon constants and followed by the title text, drawn
        // white on the black strip and aligned left.
        JLabel appTitleImageIconLabel = new JLabel(appTitleImageIcon);
        appTitleImageIconLabel.setPreferredSize(new Dimension(CommonGuiConstant.APP_TITLE_ICON_WIDTH, CommonGuiConstant.APP_TITLE_ICON_HEIGHT));

        JLabel headerTitleLabel = new JLabel("VaR Margin Application");
        headerTitleLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.HEADER_FONT_SIZE));
        headerTitleLabel.setForeground(CommonGuiConstant.COLOR_WHITE);

        calculationHeaderPanel.setBackground(CommonGuiConstant.COLOR_BLACK);
        calculationHeaderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        calculationHeaderPanel.add(appTitleImageIconLabel);
        calculationHeaderPanel.add(headerTitleLabel);

    }

    /**
     * Set calculation body panel.
     *
     * @param calculationBodyPanel
     *        Calculation body panel this application.
     *
     * @param calculationFrame
     *        Calculation application main frame.
     */
    private void setBodyPanel(final JPanel calculationBodyPanel, final JFrame calculationFrame) {

        // The order here is labels, text fields, focus listeners, drop targets and component
        // names, then one row panel per input. The body panel keeps JPanel's default FlowLayout,
        // so the rows appear in the order they are added below.
        JLabel baseDateLabel = new JLabel("Base Date");
        JLabel positionFileLabel = new JLabel("Position File");
        JLabel inputFilesFolderLabel = new JLabel("Input Files Folder");
        JLabel outputFileFolderLabel = new JLabel("Output File Folder");
        JLabel outputFileNameLabel = new JLabel("Output File Name");
        JLabel outputTypeLabel = new JLabel("Output Type");
        JLabel saveSettingsLabel = new JLabel("Save Settings");
        JLabel messageLogLabel = new JLabel("Message/Log");

        // Every label gets the same font, the same fixed size and black text, which keeps the
        // fields in each row starting at the same x position.
        baseDateLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        positionFileLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        inputFilesFolderLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        outputFileFolderLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        outputFileNameLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        outputTypeLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        saveSettingsLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        messageLogLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));

        baseDateLabel.setPreferredSize(new Dimension(CommonGuiConstant.LABEL_WIDTH, CommonGuiConstant.LABEL_HEIGHT));
        positionFileLabel.setPreferredSize(new Dimension(CommonGuiConstant.LABEL_WIDTH, CommonGuiConstant.LABEL_HEIGHT));
        inputFilesFolderLabel.setPreferredSize(new Dimension(CommonGuiConstant.LABEL_WIDTH, CommonGuiConstant.LABEL_HEIGHT));
        outputFileFolderLabel.setPreferredSize(new Dimension(CommonGuiConstant.LABEL_WIDTH, CommonGuiConstant.LABEL_HEIGHT));
        outputFileNameLabel.setPreferredSize(new Dimension(CommonGuiConstant.LABEL_WIDTH, CommonGuiConstant.LABEL_HEIGHT));
        outputTypeLabel.setPreferredSize(new Dimension(CommonGuiConstant.LABEL_WIDTH, CommonGuiConstant.LABEL_HEIGHT));
        saveSettingsLabel.setPreferredSize(new Dimension(CommonGuiConstant.LABEL_WIDTH, CommonGuiConstant.LABEL_HEIGHT));
        messageLogLabel.setPreferredSize(new Dimension(CommonGuiConstant.LABEL_WIDTH, CommonGuiConstant.LABEL_HEIGHT));

        baseDateLabel.setForeground(CommonGuiConstant.COLOR_BLACK);
        positionFileLabel.setForeground(CommonGuiConstant.COLOR_BLACK);
        inputFilesFolderLabel.setForeground(CommonGuiConstant.COLOR_BLACK);
        outputFileFolderLabel.setForeground(CommonGuiConstant.COLOR_BLACK);
        outputFileNameLabel.setForeground(CommonGuiConstant.COLOR_BLACK);
        outputTypeLabel.setForeground(CommonGuiConstant.COLOR_BLACK);
        saveSettingsLabel.setForeground(CommonGuiConstant.COLOR_BLACK);
        messageLogLabel.setForeground(CommonGuiConstant.COLOR_BLACK);

        // The output file name field uses its own width constant, leaving room in its row for the
        // Default check box that sits before it.
        baseDateText.setPreferredSize(new Dimension(CommonGuiConstant.TEXTFIELD_WIDTH, CommonGuiConstant.TEXTFIELD_HEIGHT));
        positionFileText.setPreferredSize(new Dimension(CommonGuiConstant.TEXTFIELD_WIDTH, CommonGuiConstant.TEXTFIELD_HEIGHT));
        inputFilesFolderText.setPreferredSize(new Dimension(CommonGuiConstant.TEXTFIELD_WIDTH, CommonGuiConstant.TEXTFIELD_HEIGHT));
        outputFileFolderText.setPreferredSize(new Dimension(CommonGuiConstant.TEXTFIELD_WIDTH, CommonGuiConstant.TEXTFIELD_HEIGHT));
        outputFileNameText.setPreferredSize(new Dimension(CommonGuiConstant.OUTPUT_FILE_NAME_TEXT_WIDTH, CommonGuiConstant.TEXTFIELD_HEIGHT));

        baseDateText.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        positionFileText.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        inputFilesFolderText.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        outputFileFolderText.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        outputFileNameText.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));

        baseDateText.setForeground(CommonGuiConstant.COLOR_BLACK);
        positionFileText.setForeground(CommonGuiConstant.COLOR_BLACK);
        inputFilesFolderText.setForeground(CommonGuiConstant.COLOR_BLACK);
        outputFileFolderText.setForeground(CommonGuiConstant.COLOR_BLACK);
        outputFileNameText.setForeground(CommonGuiConstant.COLOR_BLACK);

        // Base date starts as today's date in yyyy-MM-dd form. The focus check accepts this form
        // because it strips the dashes before parsing.
        String defaultBaseDate = displaySimpleDateFormat.format(new Date());
        baseDateText.setText(defaultBaseDate);
        // OutputFileNameItemListener sets this same placeholder whenever Default is checked again,
        // so both start-up and re-checking show the same default name pattern.
        outputFileNameText.setPlaceholder("MarginResult_yyyymmddhhmmss_XXXX.csv");

        // Each listener is keyed by the visible label text. InputCheckFocusListener.focusLost
        // matches these exact strings, and any key it does not match falls into its final branch,
        // the output file name checks.
        baseDateText.addFocusListener(new InputCheckFocusListener("Base Date"));
        positionFileText.addFocusListener(new InputCheckFocusListener("Position File"));
        inputFilesFolderText.addFocusListener(new InputCheckFocusListener("Input Files Folder"));
        outputFileFolderText.addFocusListener(new InputCheckFocusListener("Output File Folder"));
        outputFileNameText.addFocusListener(new InputCheckFocusListener("Output File Name"));

        // The position file drop handler accepts the drop as a copy, reads it as a file list and
        // writes each path into the field in turn, so only the last one stays. For example,
        // dropping a.csv and b.csv together leaves b.csv. Setting the text this way runs no check;
        // the check runs at the next focus loss or at Execute.
        DropTarget positionFileDropTarget = new DropTarget() {
            /**
             * {@inheritDoc}
             *
             * Sets the dropped file path to the field.
             */
            @Override
            public synchronized void drop(final DropTargetDropEvent dtde) {
                try {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    @SuppressWarnings("unchecked")
                    List<File> droppedFiles = (List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    for (File file : droppedFiles) {
                        positionFileText.setText(file.toString());
                    }
                } catch (Exception e) {
                    // Any failure, such as a drop that carries no file list, lands here. Putting
                    // req-id in MDC makes the two error lines below carry this run's request id,
                    // and ES000 is shown in red in the log.
                    MDC.put("req-id", reqId);
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000, (Object[]) null) + "\n");
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
                    log.error(e.getMessage(), e);
                }
            }
        };
        positionFileText.setDropTarget(positionFileDropTarget);

        // Uses the same drop handling as the position file field but writes into the input files
        // folder field. With several dropped items, the last one wins here too.
        DropTarget inputFilesFolderDropTarget = new DropTarget() {
            /**
             * {@inheritDoc}
             *
             * Sets the dropped folder path to the field.
             */
            @Override
            public synchronized void drop(final DropTargetDropEvent dtde) {
                try {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    @SuppressWarnings("unchecked")
                    List<File> droppedFiles = (List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    for (File file : droppedFiles) {
                        inputFilesFolderText.setText(file.toString());
                    }
                } catch (Exception e) {
                    MDC.put("req-id", reqId);
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000, (Object[]) null) + "\n");
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
                    log.error(e.getMessage(), e);
                }
            }
        };
        inputFilesFolderText.setDropTarget(inputFilesFolderDropTarget);

        // Uses the same drop handling again, writing into the output file folder field, and
        // failures are reported as ES000 in the same way.
        DropTarget outputFileFolderDropTarget = new DropTarget() {
            /**
             * {@inheritDoc}
             *
             * Sets the dropped folder path to the field.
             */
            @Override
            public synchronized void drop(final DropTargetDropEvent dtde) {
                try {
                    dtde.acceptDrop(DnDConstants.ACTION_COPY);
                    @SuppressWarnings("unchecked")
                    List<File> droppedFiles = (List<File>) dtde.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                    for (File file : droppedFiles) {
                        outputFileFolderText.setText(file.toString());
                    }
                } catch (Exception e) {
                    MDC.put("req-id", reqId);
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000, (Object[]) null) + "\n");
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
                    log.error(e.getMessage(), e);
                }
            }
        };
        outputFileFolderText.setDropTarget(outputFileFolderDropTarget);

        // The Output File Name text field and its check box both get the name outputFileName, so a
        // lookup by name alone cannot tell them apart.
        baseDateText.setName("baseDate");
        positionFileText.setName("positionFile");
        inputFilesFolderText.setName("inputFilesFolder");
        outputFileFolderText.setName("outputFolder");
        outputFileNameText.setName("outputFileName");
        outputFileNameCheckBox.setName("outputFileName");
        saveSettingsCheckBox.setName("saveSettings");

        // The user cannot edit the log, and long messages wrap. Because the scroll pane below
        // never scrolls sideways, wrapping is what keeps long lines readable.
        messageLogTextArea.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.MESSAGE_FOOTER_FONT_SIZE));
        messageLogTextArea.setEditable(false);
        messageLogTextArea.setLineWrap(true);

        JPanel helpAboutComboBoxPanel = new JPanel();
        helpAboutComboBoxPanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        helpAboutComboBoxPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        helpAboutComboBoxPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // The listener is added after both items. As a result, the selection made when the first
        // item is added is not passed to it and does not open a screen.
        helpAboutComboBox.setName("help/about");
        helpAboutComboBox.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        helpAboutComboBox.setForeground(CommonGuiConstant.COLOR_FIREBRICK);
        helpAboutComboBox.addItem("Help");
        helpAboutComboBox.addItem("About");
        helpAboutComboBox.addActionListener(new HelpAboutSelectActionListener());

        helpAboutComboBoxPanel.add(helpAboutComboBox);
        calculationBodyPanel.add(helpAboutComboBoxPanel);

        JPanel baseDatePanel = new JPanel();
        baseDatePanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        baseDatePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        baseDatePanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // The calendar button gets the frame so that the date dialog it opens is owned by the main
        // window.
        JButton calendarButton = new JButton();
        calendarButton.setPreferredSize(new Dimension(CommonGuiConstant.IMAGEBUTTON_EDGE_SIZE, CommonGuiConstant.IMAGEBUTTON_EDGE_SIZE));
        calendarButton.addActionListener(new CalendarButtonActionListener(calculationFrame));
        calendarButton.setIcon(calendarImageIcon);

        // The row uses FlowLayout, which ignores the BorderLayout constraints passed to add. The
        // label, field and button therefore line up left to right in add order, and the same holds
        // for every row below.
        baseDatePanel.add(baseDateLabel, BorderLayout.WEST);
        baseDatePanel.add(baseDateText, BorderLayout.CENTER);
        baseDatePanel.add(calendarButton, BorderLayout.EAST);
        calculationBodyPanel.add(baseDatePanel);

        JPanel positionFilePanel = new JPanel();
        positionFilePanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        positionFilePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        positionFilePanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        JButton positionFileButton = new JButton();
        positionFileButton.setPreferredSize(new Dimension(CommonGuiConstant.IMAGEBUTTON_EDGE_SIZE, CommonGuiConstant.IMAGEBUTTON_EDGE_SIZE));
        // The file chooser listener also keeps the frame as owner of its dialog and writes only
        // into the position file field.
        positionFileButton.addActionListener(new PositionFileActionListener(calculationFrame));
        positionFileButton.setIcon(fileImageIcon);

        positionFilePanel.add(positionFileLabel, BorderLayout.WEST);
        positionFilePanel.add(positionFileText, BorderLayout.CENTER);
        positionFilePanel.add(positionFileButton, BorderLayout.EAST);
        calculationBodyPanel.add(positionFilePanel);

        JPanel inputFilesFolderPanel = new JPanel();
        inputFilesFolderPanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        inputFilesFolderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        inputFilesFolderPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        JButton inputFilesFolderButton = new JButton();
        inputFilesFolderButton.setPreferredSize(new Dimension(CommonGuiConstant.IMAGEBUTTON_EDGE_SIZE, CommonGuiConstant.IMAGEBUTTON_EDGE_SIZE));
        // Both folder buttons share one listener class, and the action command tells it which
        // field to fill. Any command other than "Input Files Folder" fills the output folder
        // field.
        inputFilesFolderButton.setActionCommand("Input Files Folder");
        inputFilesFolderButton.addActionListener(new FolderButtonActionListener(calculationFrame));
        inputFilesFolderButton.setIcon(folderImageIcon);

        inputFilesFolderPanel.add(inputFilesFolderLabel, BorderLayout.WEST);
        inputFilesFolderPanel.add(inputFilesFolderText, BorderLayout.CENTER);
        inputFilesFolderPanel.add(inputFilesFolderButton, BorderLayout.EAST);
        calculationBodyPanel.add(inputFilesFolderPanel);

        JPanel outputFileFolderPanel = new JPanel();
        outputFileFolderPanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        outputFileFolderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        outputFileFolderPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        JButton outputFileFolderButton = new JButton();
        outputFileFolderButton.setPreferredSize(new Dimension(CommonGuiConstant.IMAGEBUTTON_EDGE_SIZE, CommonGuiConstant.IMAGEBUTTON_EDGE_SIZE));
        // This command is not compared anywhere; the output folder is simply the else branch of
        // FolderButtonActionListener.
        outputFileFolderButton.setActionCommand("Output File Folder");
        outputFileFolderButton.addActionListener(new FolderButtonActionListener(calculationFrame));
        outputFileFolderButton.setIcon(folderImageIcon);

        outputFileFolderPanel.add(outputFileFolderLabel, BorderLayout.WEST);
        outputFileFolderPanel.add(outputFileFolderText, BorderLayout.CENTER);
        outputFileFolderPanel.add(outputFileFolderButton, BorderLayout.EAST);
        calculationBodyPanel.add(outputFileFolderPanel);

        JPanel outputFileNamePanel = new JPanel();
        outputFileNamePanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        outputFileNamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        outputFileNamePanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // Default starts checked, and the listener runs only on later changes. So the name field
        // is disabled and greyed here by hand, matching what the listener does when the box is
        // checked again.
        outputFileNameCheckBox.addItemListener(new OutputFileNameItemListener());
        outputFileNameCheckBox.setBackground(CommonGuiConstant.COLOR_WHITE);
        outputFileNameCheckBox.setForeground(CommonGuiConstant.COLOR_BLACK);
        outputFileNameCheckBox.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));

        outputFileNameText.setEnabled(false);
        outputFileNameText.setBackground(CommonGuiConstant.COLOR_SILVER);

        outputFileNamePanel.add(outputFileNameLabel, BorderLayout.WEST);
        outputFileNamePanel.add(outputFileNameCheckBox);
        outputFileNamePanel.add(outputFileNameText, BorderLayout.EAST);
        calculationBodyPanel.add(outputFileNamePanel);

        JPanel outputTypePanel = new JPanel();
        outputTypePanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        outputTypePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        outputTypePanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // All five radio buttons get the same style, one OutputTypeSelectRadioListener each, and
        // the shared group, which allows only one selection. ALL starts selected with the red icon
        // and the rest start grey, matching outputType's initial value.
        Stream.of(radioButtonAll, radioButtonVarmargin, radioButtonAddOnCharge, radioButtonVarRisk,
            radioButtonStressAddOnMargin).forEachOrdered(btn -> {
                btn.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
                btn.setBackground(CommonGuiConstant.COLOR_WHITE);
                btn.setForeground(CommonGuiConstant.COLOR_BLACK);
                btn.addItemListener(new OutputTypeSelectRadioListener());
                radioButtonGroup.add(btn);
            });

        // Again FlowLayout ignores the constraints, so the buttons appear in this add order after
        // the label.
        outputTypePanel.add(outputTypeLabel, BorderLayout.WEST);
        outputTypePanel.add(radioButtonAll, BorderLayout.CENTER);
        outputTypePanel.add(radioButtonVarmargin, BorderLayout.EAST);
        outputTypePanel.add(radioButtonAddOnCharge, BorderLayout.EAST);
        outputTypePanel.add(radioButtonVarRisk, BorderLayout.EAST);
        outputTypePanel.add(radioButtonStressAddOnMargin, BorderLayout.EAST);
        calculationBodyPanel.add(outputTypePanel);

        JPanel saveSettingsPanel = new JPanel();
        saveSettingsPanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        saveSettingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        saveSettingsPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        // The listener only mirrors the box into saveSettingsCheckSelectedState, which
        // savePropertyFile reads after a successful run.
        saveSettingsCheckBox.addItemListener(new SaveSettingsCheckItemListener());
        saveSettingsCheckBox.setBackground(CommonGuiConstant.COLOR_WHITE);

        saveSettingsPanel.add(saveSettingsLabel, BorderLayout.WEST);
        saveSettingsPanel.add(saveSettingsCheckBox, BorderLayout.CENTER);
        calculationBodyPanel.add(saveSettingsPanel);

        JPanel executePanel = new JPanel();
        executePanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        executePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        executePanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        executeButton.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.BODY_FONT_SIZE));
        executeButton.setForeground(CommonGuiConstant.COLOR_WHITE);
        executeButton.setBackground(CommonGuiConstant.COLOR_FIREBRICK);
        executeButton.setName("execute");
        // The button is named execute and shows white text on firebrick, and its listener drives
        // the whole run.
        executeButton.addActionListener(new ExecuteButtonActionListener());

        executePanel.add(executeButton);
        calculationBodyPanel.add(executePanel);

        JPanel messageLogLabelPanel = new JPanel();
        messageLogLabelPanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.PANEL_HEIGHT));
        messageLogLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        messageLogLabelPanel.setBackground(CommonGuiConstant.COLOR_WHITE);

        messageLogLabelPanel.add(messageLogLabel);
        calculationBodyPanel.add(messageLogLabelPanel);

        JPanel messageLogTextAreaPanel = new JPanel();

        // The vertical scrollbar is always shown and the horizontal one never is, so the log grows
        // only downward.
        JScrollPane messageLogScrollingArea = new JScrollPane(messageLogTextArea,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // BorderLayout makes the scroll pane fill this panel, whose fixed height is the only
        // height the log gets.
        messageLogTextAreaPanel.setPreferredSize(new Dimension(CommonGuiConstant.PANEL_WIDTH, CommonGuiConstant.MESSAGE_LOG_PANEL_HEIGHT));
        messageLogTextAreaPanel.setLayout(new BorderLayout());
        messageLogTextAreaPanel.setBackground(CommonGuiConstant.COLOR_WHITE);
        messageLogTextAreaPanel.add(messageLogScrollingArea);
        calculationBodyPanel.add(messageLogTextAreaPanel);

        calculationBodyPanel.setBackground(CommonGuiConstant.COLOR_WHITE);
    }

    /**
     * Set calculation footer panel.
     *
     * @param calculationFooterPanel
     *        Calculation footer panel this application.
     */
    private void setFooterPanel(final JPanel calculationFooterPanel) {

        // The footer shows "v" followed by the version string from the OutputVmaVersion singleton,
        // right aligned in white on the black strip.
        JLabel footerVersionLabel = new JLabel("v" + OutputVmaVersion.getInstance().getVmaVersion());

        footerVersionLabel.setFont(new Font("Arial", Font.PLAIN, CommonGuiConstant.MESSAGE_FOOTER_FONT_SIZE));
        footerVersionLabel.setForeground(CommonGuiConstant.COLOR_WHITE);

        calculationFooterPanel.setBackground(CommonGuiConstant.COLOR_BLACK);
        calculationFooterPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        calculationFooterPanel.add(footerVersionLabel);
    }

    /**
     * Opens CalculationHelp screen.
     */
    private static void openHelp() {

         CalculationHelp calculationHelp = new CalculationHelp();
         calculationHelp.setVisible(false);
    }

    /**
     * Opens CalculationAbout screen.
     */
    private static void openAbout() {

        CalculationAbout calculationAbout = new CalculationAbout();
        calculationAbout.setVisible(false);
    }

    /**
     * An action listener class of "Help/About" combo box.
     *
     */
    private class HelpAboutSelectActionListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {

            // Selecting "Help" opens the help screen; any other item, which here can only be
            // "About", opens the about screen.
            if ("Help".equals(helpAboutComboBox.getSelectedItem())) {
                openHelp();

            } else {
                openAbout();

            }
        }
    }

    /**
     * An action listener class of "Calendar" button.
     */
    private class CalendarButtonActionListener implements ActionListener {

        /** Calculation application main frame. */
        private JFrame calendarParentFrame;

        /**
         * A constructor to calculation application main frame.
         *
         * @param calculationFrame
         *        Calculation application main frame.
         */
        CalendarButtonActionListener(final JFrame calculationFrame) {
            calendarParentFrame = calculationFrame;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {

            // The current text is copied and parsed first so the dialog can open on the typed
            // date. isValidDate sets inputDate, clears the log, and reports a bad date as E0201.
            userBaseDate = baseDateText.getText();
            inputCheck.isValidDate();

            // If the text did not parse, inputDate is null. When the dialog returns null, the
            // field keeps its current text.
            LocalDate selectedDate = CalculationCalendar.showCalendarDialog(calendarParentFrame, inputDate);

            if (null != selectedDate) {
                // A picked date is written in yyyy-MM-dd form, the same form the focus check
                // writes back.
                baseDateText.setText(selectedDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")));
            }
            // inputDate is reset so that a later opening does not reuse this parse. Only the next
            // isValidDate call sets it again.
            inputDate = null;
        }
    }

    /**
     * An action listener class of "File" button.
     *
     */
    private class PositionFileActionListener implements ActionListener {

        /** Calculation application main frame. */
        private JFrame fileDialogParentFrame;

        /**
         * A constructor to calculation application main frame.
         *
         * @param calculationFrame
         *        Calculation application main frame.
         */
        PositionFileActionListener(final JFrame calculationFrame) {
            fileDialogParentFrame = calculationFrame;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {

            // Each click starts the chooser in the JVM's working directory, because nothing here
            // keeps the last folder used.
            JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));

            int fileDialogAction = fileChooser.showOpenDialog(fileDialogParentFrame);

            // Cancel or close leaves the field unchanged; only approval writes the selected path.
            if (JFileChooser.APPROVE_OPTION == fileDialogAction) {
                positionFileText.setText(fileChooser.getSelectedFile().getPath());
            }
        }
    }

    /**
     * An action listener class of "Folder" button.
     *
     */
    private class FolderButtonActionListener implements ActionListener {

        /** Calculation application main frame. */
        private JFrame folderDialogParentFrame;

        /**
         * A constructor to calculation application main frame.
         *
         * @param calculationFrame
         *        Calculation application main frame.
         */
        FolderButtonActionListener(final JFrame calculationFrame) {
            folderDialogParentFrame = calculationFrame;
        }

        @Override
        public void actionPerformed(final ActionEvent e) {

            JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
            // With DIRECTORIES_ONLY the chooser returns folders only, for both the input and
            // output buttons.
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            int fileDialogAction = fileChooser.showOpenDialog(folderDialogParentFrame);

            if (JFileChooser.APPROVE_OPTION == fileDialogAction) {
                // The command set on each button in setBodyPanel picks the target field.
                if (e.getActionCommand().equals("Input Files Folder")) {
                    inputFilesFolderText.setText(fileChooser.getSelectedFile().getPath());
                } else {
                    outputFileFolderText.setText(fileChooser.getSelectedFile().getPath());
                }
            }
        }
    }

    /**
     * An action listener class of "Output File Name" check box.
     *
     */
    private class OutputFileNameItemListener implements ItemListener {

        /**
         * Set default to text field and change check box state when the checked state of No.1 check box is changed.
         */
        @Override
        public void itemStateChanged(final ItemEvent e) {

            // getStateChange returns ItemEvent.SELECTED (1) or DESELECTED (2). Checking the box
            // clears, disables and greys the field and shows the placeholder. Unchecking it clears
            // and enables the field without a placeholder. Either way the text is emptied, so a
            // name typed before toggling is lost.
            if (1 == e.getStateChange()) {
                outputFileNameText.setPlaceholder("MarginResult_yyyymmddhhmmss_XXXX.csv");
                outputFileNameText.setText("");
                outputFileNameText.setEnabled(false);
                outputFileNameText.setBackground(CommonGuiConstant.COLOR_SILVER);

            } else {
                outputFileNameText.setPlaceholder("");
                outputFileNameText.setText("");
                outputFileNameText.setEnabled(true);
                outputFileNameText.setBackground(CommonGuiConstant.COLOR_WHITE);
            }
            // The raw 1 or 2 is stored. isGuiParameterNotNull and checkFilePathLength compare
            // against these values, reading 1 as the default name and 2 as a user name.
            // userOutputFileName is not reset here; it keeps its last value until the next focus
            // loss or Execute.
            outputFileNameCheckSelected = e.getStateChange();
        }
    }

    /**
     * An action listener class of "Output Type" radio button.
     *
     */
    private class OutputTypeSelectRadioListener implements ItemListener {

        /**
         * Change radio button state when this radio button selected.
         */
        @Override
        public void itemStateChanged(final ItemEvent e) {

            // The source is the button whose state changed. Its label text is compared with each
            // mode's display name to find which mode it belongs to.
            AbstractButton eventOrigin = (AbstractButton) e.getItemSelectable();

            // The map is rebuilt on every event. A mode with no button in it yields null, which
            // Optional skips.
            Map<CalcMode, JRadioButton> buttonMap = new HashMap<>();
            buttonMap.put(CalcMode.ALL, radioButtonAll);
            buttonMap.put(CalcMode.VARMARGIN, radioButtonVarmargin);
            buttonMap.put(CalcMode.ADDONCHARGE, radioButtonAddOnCharge);
            buttonMap.put(CalcMode.VARRISK, radioButtonVarRisk);
            buttonMap.put(CalcMode.STRESSADDONMARGIN, radioButtonStressAddOnMargin);

            // Every mode's button turns grey except the one whose display name matches the source;
            // that one turns red and its toString becomes outputType. The state change is not
            // checked, so the button losing selection in a switch also triggers this with its own
            // mode, and outputType ends on whichever event runs last.
            for (CalcMode calcMode : CalcMode.values()) {
                if (calcMode.getGuiDisplayName().equals(eventOrigin.getText())) {
                    Optional.ofNullable(buttonMap.get(calcMode)).ifPresent(v -> v.setIcon(radioRedImageIcon));
                    outputType = calcMode.toString();
                } else {
                    Optional.ofNullable(buttonMap.get(calcMode)).ifPresent(v -> v.setIcon(radioGrayImageIcon));
                }
            }
        }
    }

    /**
     * An action listener class of "Save Settings" check box.
     *
     */
    private class SaveSettingsCheckItemListener implements ItemListener {

        /**
         * Change check box state when the checked state of No.2 check box is changed.
         */
        @Override
        public void itemStateChanged(final ItemEvent e) {

            // 1 is ItemEvent.SELECTED; any other state change sets the flag to false.
            if (1 == e.getStateChange()) {
                saveSettingsCheckSelectedState = true;
            } else {
                saveSettingsCheckSelectedState = false;
            }
        }
    }

    /**
     * An action listener class of each field.
     *
     */
    private class InputCheckFocusListener implements FocusListener {

        /** Component name distinction. */
        private String focusComponentDistinction;

        /**
         * A constructor to a caller component name.
         *
         * @param componentCode
         *        A caller component name displayed on the GUI screen.
         */
        InputCheckFocusListener(final String componentCode) {
            // The stored label picks the branch in focusLost, so it must match one of the strings
            // compared there.
            focusComponentDistinction = componentCode;
        }

        @Override
        public void focusGained(final FocusEvent e) {
            // Nothing do by focus gained event.
        }

        /**
         * If an event occurs that the field loses focus, valid check is performed on the entered text.
         */
        @Override
        public void focusLost(final FocusEvent e) {

            // Each branch copies the field's current text into the matching user field before
            // checking, because InputCheck reads those fields and not the text components. For the
            // date, isValidDate may also rewrite the field into yyyy-MM-dd form.
            if ("Base Date".equals(focusComponentDistinction)) {

                userBaseDate = baseDateText.getText();
                inputCheck.isValidDate();

            } else if ("Position File".equals(focusComponentDistinction)) {

                // isValidText replaces userPositionFile with its absolute form but leaves the text
                // field as typed.
                userPositionFile = positionFileText.getText();
                inputCheck.isValidText("Position File");

            } else if ("Input Files Folder".equals(focusComponentDistinction)) {

                userInputFileFolder = inputFilesFolderText.getText();
                inputCheck.isValidText("Input Files Folder");

            } else if ("Output File Folder".equals(focusComponentDistinction)) {

                // The folder also gets the path length check, since a longer folder can push the
                // default or custom name past the limit. This check runs after isValidText because
                // isValidText may clear the whole log, which would erase its message.
                userOutputFolder = outputFileFolderText.getText();
                inputCheck.isValidText("Output File Folder");
                inputCheck.checkFilePathLength();

            } else {

                // Any label not matched above lands here, which in practice is the Output File
                // Name listener. userOutputFolder here is whatever the folder's last focus loss or
                // Execute stored; it may still be null, which checkFilePathLength counts as length
                // 0.
                userOutputFileName = outputFileNameText.getText();
                inputCheck.isValidText("Output File Name");
                inputCheck.checkFileNameLength();
                inputCheck.checkFilePathLength();
            }
        }
    }

    /**
     * An input check class of this application.
     *
     */
    private class InputCheck {

        /**
         * Validates the required field input information.<br>
         * Base Date, Position File, Input Files Folder, Output File Folder is the required field.<br>
         * Change the check flag true:OK; false:NG.
         */
        public void isGuiParameterNotNull() {

            // The log starts empty so only this round's messages show. Each missing required field
            // adds its own red line, so all missing fields are reported, not just the first.
            if (StringUtils.hasText(messageLogTextArea.getText())) {
                messageLogTextArea.setText("");
            }

            // userBaseDate here is Execute's copy with the dashes already removed. A blank value
            // still counts as missing, because hasText needs a non-whitespace character.
            if (!StringUtils.hasText(userBaseDate)) {
                messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0101, (Object[]) null) + "\n");
                inputCheckFlag = false;
            }
            if (!StringUtils.hasText(userPositionFile)) {
                messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0102, (Object[]) null) + "\n");
                inputCheckFlag = false;
            }
            if (!StringUtils.hasText(userInputFileFolder)) {
                messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0103, (Object[]) null) + "\n");
                inputCheckFlag = false;
            }
            if (!StringUtils.hasText(userOutputFolder)) {
                messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0104, (Object[]) null) + "\n");
                inputCheckFlag = false;
            }
            // A missing name is an error only when Default is unchecked (state 2). With Default
            // checked, an empty name is expected.
            if ((2 == outputFileNameCheckSelected)
                && (!StringUtils.hasText(userOutputFileName))) {
                messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0108, (Object[]) null) + "\n");
                inputCheckFlag = false;
            }
            // && binds tighter than ||, so the last term reads: state 1, or state 2 with a name
            // present. For example, Default unchecked with an empty name fails both this test and
            // the E0108 test, leaving the flag false. Every failure sets false and a full pass
            // sets true, so the flag reflects this call only; format and length results from focus
            // checks do not affect it.
            if (StringUtils.hasText(userBaseDate)
                && StringUtils.hasText(userPositionFile)
                && StringUtils.hasText(userInputFileFolder)
                && StringUtils.hasText(userOutputFolder)
                && ((1 == outputFileNameCheckSelected)
                    || (2 == outputFileNameCheckSelected)
                    && StringUtils.hasText(userOutputFileName))) {
                inputCheckFlag = true;
            }
        }

        /**
         * Valid check of Base Date field.<br>
         * If "-" or "+" exists between yyyy, mm, dd, remove it.<br>
         * (Ex:yyyy-mm-dd, yyyy+mm+dd, yyyy-mm+dd, yyyy+mm-dd)<br>
         * Base Date must be a valid date.<br>
         * Sets the parsed date, or null if the date is invalid.
         */
        public void isValidDate() {

            String userFormatedBaseDate = null;

            // Clearing the log first means a date check also wipes any messages earlier checks
            // left.
            if (StringUtils.hasText(messageLogTextArea.getText())) {
                messageLogTextArea.setText("");
            }

            // Empty or blank text does nothing, so inputDate keeps whatever value it already had.
            if (StringUtils.hasText(userBaseDate)) {
                try {
                    // Every '-' and '+' is removed, so yyyy-MM-dd, yyyy+MM-dd and yyyyMMdd all
                    // become the same eight digits. The uuuuMMdd pattern with STRICT resolving
                    // rejects anything that is not exactly those digits, and it also rejects
                    // impossible days such as day 30 in month 02.
                    userFormatedBaseDate = userBaseDate.replaceAll("[-+]", "");
                    DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("uuuuMMdd")
                        .withResolverStyle(ResolverStyle.STRICT);

                    inputDate = LocalDate.parse(userFormatedBaseDate, dateTimeFormatter);
                    String displayUserBaseDate = inputDate.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));

                    // On success the field is rewritten in yyyy-MM-dd form, so input typed with
                    // '+' separators is shown with dashes afterward.
                    baseDateText.setText(displayUserBaseDate);

                } catch (DateTimeParseException e) {
                    // On a parse failure, E0201 is shown, the field keeps what was typed, and
                    // inputDate becomes null, which the calendar dialog then receives.
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0201, (Object[]) null) + "\n");
                    inputDate = null;
                }
            }
        }

        /**
         * Validates the valid text input information.
         *
         * @param validTextCheckComponentDistinction
         *        A caller component name displayed on the GUI screen.
         */
        public void isValidText(final String validTextCheckComponentDistinction) {

            // Only the branch whose label matches runs. Path fields are first converted by
            // ComInputCheck.convertAbsolutePath, and the result is stored in the user field only.
            // A checkAllowedCharacter result of 1 shows E0203 with the field key; any other result
            // clears the whole log, which also removes messages left by other fields.
            if ("Position File".equals(validTextCheckComponentDistinction)) {

                userPositionFile = ComInputCheck.getInstance().convertAbsolutePath(userPositionFile);
                int checkAllowedCharacterFlg = ComInputCheck.getInstance().
                    checkAllowedCharacter(userPositionFile, 2);
                if (checkAllowedCharacterFlg == 1) {
                    if (StringUtils.hasText(messageLogTextArea.getText())) {
                        messageLogTextArea.setText("");
                    }
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0203,
                        new Object[] {"positionFile" }) + "\n");

                } else {
                    messageLogTextArea.setText("");
                }
            }

            // Same handling as the position file, applied to userInputFileFolder with the
            // inputFilesFolder key in the message.
            if ("Input Files Folder".equals(validTextCheckComponentDistinction)) {

                userInputFileFolder = ComInputCheck.getInstance().convertAbsolutePath(userInputFileFolder);
                int checkAllowedCharacterFlg = ComInputCheck.getInstance().
                    checkAllowedCharacter(userInputFileFolder, 2);
                if (checkAllowedCharacterFlg == 1) {
                    if (StringUtils.hasText(messageLogTextArea.getText())) {
                        messageLogTextArea.setText("");
                    }
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0203,
                        new Object[] {"inputFilesFolder" }) + "\n");

                } else {
                    messageLogTextArea.setText("");
                }
            }

            // Same handling, applied to userOutputFolder with the outputFileFolder key.
            // checkFilePathLength later measures this converted value, not the typed text.
            if ("Output File Folder".equals(validTextCheckComponentDistinction)) {

                userOutputFolder = ComInputCheck.getInstance().convertAbsolutePath(userOutputFolder);
                int checkAllowedCharacterFlg = ComInputCheck.getInstance().
                    checkAllowedCharacter(userOutputFolder, 2);
                if (checkAllowedCharacterFlg == 1) {
                    if (StringUtils.hasText(messageLogTextArea.getText())) {
                        messageLogTextArea.setText("");
                    }
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0203,
                        new Object[] {"outputFileFolder" }) + "\n");

                } else {
                    messageLogTextArea.setText("");
                }
            }

            // The file name is not converted to an absolute path, and it passes 1 where the paths
            // pass 2 as checkAllowedCharacter's second argument.
            if ("Output File Name".equals(validTextCheckComponentDistinction)) {

                int checkAllowedCharacterFlg = ComInputCheck.getInstance().
                    checkAllowedCharacter(userOutputFileName, 1);
                if (checkAllowedCharacterFlg == 1) {
                    if (StringUtils.hasText(messageLogTextArea.getText())) {
                        messageLogTextArea.setText("");
                    }
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0203,
                        new Object[] {"outputFileName" }) + "\n");

                } else {
                    messageLogTextArea.setText("");
                }
            }
        }

        /**
         * Checks the length of the output file name.
         */
        public void checkFileNameLength() {

            // An empty or null name skips the check. A name longer than OUTPUT_FILE_NAME_MAX
            // appends E0301 without clearing earlier messages.
            if (StringUtils.hasText(userOutputFileName)
                && (userOutputFileName.length() > CommonGuiConstant.OUTPUT_FILE_NAME_MAX)) {
                messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0301, (Object[]) null) + "\n");
            }
        }

        /** Checks the length of file path. */
        public void checkFilePathLength() {

            // With Default checked (state 1), the folder length plus
            // DEFAULT_OUTPUT_FILE_NAME_LENGTH is compared with OUTPUT_FILE_PATH_MAX. If Default is
            // checked but the folder is empty or short enough, the else-if below is skipped
            // because the state is 1, so nothing is reported.
            if (StringUtils.hasText(userOutputFolder)
                && (1 == outputFileNameCheckSelected)
                && (userOutputFolder.length() + CommonGuiConstant.DEFAULT_OUTPUT_FILE_NAME_LENGTH > CommonGuiConstant.OUTPUT_FILE_PATH_MAX)) {
                messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0302, (Object[]) null) + "\n");

            } else if (2 == outputFileNameCheckSelected) {

                // A missing folder or name counts as length 0, so the sum can still be computed
                // when only one of them has been entered.
                int userOutputFolderLength = 0;
                int userOutputFileNameLength = 0;

                if (StringUtils.hasText(userOutputFolder)) {
                    userOutputFolderLength = userOutputFolder.length();
                }
                if (StringUtils.hasText(userOutputFileName)) {
                    userOutputFileNameLength = userOutputFileName.length();
                }
                // The extra 1 stands for the separator between folder and name. For example, a
                // 10-character folder and an 8-character name give 10 + 1 + 8 = 19, which is
                // reported only if OUTPUT_FILE_PATH_MAX is below 19.
                if (userOutputFolderLength + 1 + userOutputFileNameLength > CommonGuiConstant.OUTPUT_FILE_PATH_MAX) {
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0302, (Object[]) null) + "\n");
                }
            }
        }
    }

    /**
     * An action listener class of "Execute" button.
     *
     */
    private class ExecuteButtonActionListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {

            try {
                // req-id goes into MDC so every log line written during this run carries the
                // request id.
                MDC.put("req-id", reqId);
                // The button is disabled for the run and re-enabled after the try/catch, so it
                // comes back even when the run fails. The listener runs on the Swing event thread,
                // so the window does not respond until exec returns.
                executeButton.setEnabled(false);

                // All fields are re-read here rather than taken from the focus checks. As a
                // result, the paths sent are the typed text, not the absolute forms isValidText
                // computed, and only '-' is stripped from the date, so "yyyy-MM-dd" becomes
                // "yyyyMMdd".
                userBaseDate = baseDateText.getText();
                userPositionFile = positionFileText.getText();
                userInputFileFolder = inputFilesFolderText.getText();
                userOutputFolder = outputFileFolderText.getText();
                userOutputFileName = outputFileNameText.getText();
                userBaseDate = StringUtils.replace(userBaseDate, "-", "");

                // Only the presence checks run at this point; they clear the log and set
                // inputCheckFlag.
                inputCheck.isGuiParameterNotNull();

                // Only this flag decides whether the run goes ahead. When it is false, the
                // messages above are all the user sees.
                if (inputCheckFlag) {

                    // The DTO carries the six user values, with outputType as the toString of the
                    // selected mode.
                    InputDto guiInputDto = new InputDto();
                    guiInputDto.setBaseDate(userBaseDate);
                    guiInputDto.setPositionFile(userPositionFile);
                    guiInputDto.setInputFilesFolder(userInputFileFolder);
                    guiInputDto.setOutputFolder(userOutputFolder);
                    guiInputDto.setOutputFileName(userOutputFileName);
                    guiInputDto.setOutputType(outputType);

                    // The controller is fetched from GuiUtil on every run. In the CheckOutDto it
                    // returns, a retFlag of 0 means success; any other value means failure.
                    GUIController guiController = GuiUtil.getBean(GUIController.class);
                    CheckOutDto checkOutDto = guiController.exec(guiInputDto);
                    if (0 == checkOutDto.getRetFlag()) {
                        // Normal end.
                        messageLogTextArea.setForeground(CommonGuiConstant.COLOR_BLUE);
                        // setForeground colours the whole text area, so earlier lines also turn
                        // blue. The same holds for the red calls elsewhere.
                        messageLogTextArea.append(
                            PropertyUtil.getMessageInfo(MessageCode.ENUM_GUI_G0001, (Object[]) null) + "\n");
                        log.info(PropertyUtil.getMessageInfo(MessageCode.ENUM_GUI_G0001));
                        // Settings are saved only after a successful run, never after a failed
                        // check or an error.
                        savePropertyFile();
                    } else {
                        // Abnormal end.
                        messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                        // Each returned message is printed as its code, two spaces and its text,
                        // one line per message, in list order.
                        for (MessageDto retMessages : checkOutDto.getMessageList()) {
                            messageLogTextArea.append(retMessages.getRetCd() + "  ");
                            messageLogTextArea.append(retMessages.getRetMessage() + "\n");
                        }
                    }
                }
            } catch (Exception ex) {
                // Any exception from the checks, the DTO setup or exec is shown as ES000, and its
                // stack trace is logged.
                messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000, (Object[]) null) + "\n");
                log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_ES000));
                log.error(ex.getMessage(), ex);
            }
            executeButton.setEnabled(true);
        }

        /**
         * Saves the entered paths to the GUI property file when "Save Settings" is checked.
         */
        private void savePropertyFile() {

            // Only position file, input folder and output folder are written. Base date, output
            // file name and output type are not saved. The values are the raw field text read at
            // Execute.
            if (saveSettingsCheckSelectedState) {
                // The three keys are set on the Properties from a fresh GuiApplication, and that
                // whole set is written out below.
                GuiApplication guiApplication = new GuiApplication();
                guiApplication.getProperties().setProperty("PositionFileKey", userPositionFile);
                guiApplication.getProperties().setProperty("InputFilesFolderKey", userInputFileFolder);
                guiApplication.getProperties().setProperty("OutputFileFolderKey", userOutputFolder);

                // FileOutputStream replaces any existing file at guiPropertyFilePath.
                // try-with-resources closes the stream even when store fails.
                try (FileOutputStream fileOutputStream = new FileOutputStream(guiPropertyFilePath)) {
                    guiApplication.getProperties().store(fileOutputStream, null);
                } catch (IOException io) {
                    // A write failure adds E0504 in red after the success message, and the
                    // calculation result is not affected.
                    messageLogTextArea.setForeground(CommonGuiConstant.COLOR_RED);
                    messageLogTextArea.append(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0504, (Object[]) null) + "\n");
                    log.error(PropertyUtil.getMessageInfo(MessageCode.ENUM_ERROR_E0504));
                    log.error(io.getMessage(), io);
                }
            }
        }
    }
}
