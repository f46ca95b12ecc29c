/*
 * Tests for three screens that build each one and inspect its live Swing components. The Help and
 * About windows are created on the event dispatch thread and then located by title among the
 * visible frames. Their components are gathered by type through GuiApplicationTest.collect. The
 * Help table is compared cell by cell with a TSV resource, and the About labels are checked
 * against a version property. The calendar test runs the blocking dialog call on another thread,
 * waits for the dialog to appear, clicks through it and checks the date it returns.
 */
package jp.co.altario.var.gui.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import jp.co.altario.var.common.OutputVmaVersion;
import jp.co.altario.var.gui.GuiApplicationTest;
import jp.co.altario.var.gui.constant.CommonGuiConstant;

import org.junit.jupiter.api.Test;

/** The Help window, the About window and the Calendar dialog. Needs a display (Xvfb in CI). */
class ScreensTest {

    @Test
    void helpListsTheErrorMessagesOfItsTable() throws Exception {
        List<List<String>> expected;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getClass().getResourceAsStream("/calcHelpErrorMessage.tsv")))) {
            // Each TSV line becomes one expected row split on tabs; String.split drops trailing
            // empty strings, so a line ending in a tab yields fewer cells than the table has
            // columns.
            expected = reader.lines().map(line -> Arrays.asList(line.split("\t"))).toList();
        }

        // invokeAndWait returns only after the constructor has run on the event dispatch thread,
        // so the frame lookup below can already see the window.
        SwingUtilities.invokeAndWait(CalculationHelp::new);

        JTable table = find(frame(CommonGuiConstant.HELP_WINDOW_TITLE), JTable.class).get(0);
        // Cells pass through String.valueOf, so a null cell becomes the text "null" before it is
        // compared with the TSV strings.
        List<List<String>> shown = IntStream.range(0, table.getRowCount())
                .mapToObj(row -> IntStream.range(0, table.getColumnCount())
                        .mapToObj(column -> String.valueOf(table.getValueAt(row, column))).toList())
                .toList();
        assertEquals(expected, shown);
    }

    @Test
    void aboutShowsTheVersion() throws Exception {
        Properties version = new Properties();
        version.load(getClass().getResourceAsStream("/vmaVersion.properties"));
        OutputVmaVersion.getInstance().outVmaVersionToLog();

        SwingUtilities.invokeAndWait(CalculationAbout::new);

        List<String> labels = find(frame(CommonGuiConstant.ABOUT_WINDOW_TITLE), JLabel.class).stream()
                .map(JLabel::getText).toList();
        // The label list is the failure message, so a mismatch shows every label that was found.
        assertTrue(labels.contains("JSCC VaR Margin Application  v" + version.getProperty("vmaVersion")),
                labels.toString());
    }

    @Test
    void calendarReturnsTheDayClicked() throws Exception {
        // showCalendarDialog blocks until a day is picked, so it runs on a pool thread; starting
        // from 2024-06-28, clicking next and then 15 should yield 2024-07-15.
        CompletableFuture<LocalDate> chosen = CompletableFuture.supplyAsync(
                () -> CalculationCalendar.showCalendarDialog(null, LocalDate.of(2024, 6, 28)));
        JDialog dialog = null;
        // Polls every 50 ms with no upper limit until a visible dialog with the calendar title
        // exists.
        while (dialog == null) {
            Thread.sleep(50);
            dialog = Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog && w.isVisible()
                    && CommonGuiConstant.CALENDAR_DIALOG_TITLE.equals(((JDialog) w).getTitle()))
                    .map(JDialog.class::cast).findFirst().orElse(null);
        }
        JButton next = find(dialog, JButton.class).stream()
                .filter(b -> CommonGuiConstant.NEXT_BUTTON_SYMBOL.equals(b.getText())).findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(next::doClick);
        // The day button is searched only after the click, so the lookup sees the buttons the
        // dialog shows at that point.
        JButton fifteenth = find(dialog, JButton.class).stream().filter(b -> "15".equals(b.getText()))
                .findFirst().orElseThrow();
        SwingUtilities.invokeAndWait(fifteenth::doClick);

        // The wait is capped at 10 seconds, so a dialog that never returns a date fails with a
        // TimeoutException.
        assertEquals(LocalDate.of(2024, 7, 15), chosen.get(10, TimeUnit.SECONDS));
    }

    private static JFrame frame(String title) {
        // Returns the first visible frame whose title matches exactly and throws
        // NoSuchElementException when there is none.
        return Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof JFrame && w.isVisible() && title.equals(((JFrame) w).getTitle()))
                .map(JFrame.class::cast).findFirst().orElseThrow();
    }

    /**
     * The matches keep the order in which collect adds them; the help test relies on this by
     * taking the first table.
     */
    private static <T> List<T> find(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        GuiApplicationTest.collect(container, type, found);
        return found;
    }
}
