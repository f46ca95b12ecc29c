package jp.co.altario.var.gui.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import jp.co.altario.var.gui.constant.CommonGuiConstant;

/**
 * The calendar dialog of the "Base Date" calendar button: a modal month view.
 */
public final class CalculationCalendar {

    /** The weekday labels, Sunday first. */
    private static final String[] DAY_LABELS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /** The dialog. */
    private final JDialog dialog;

    /** The entered date, marked in the month view; may be null. */
    private final LocalDate inputDate;

    /** The month shown. */
    private YearMonth shownMonth;

    /** The day clicked, or null. */
    private LocalDate selectedDate;

    /** The month label between the buttons. */
    private final JLabel monthLabel = new JLabel("", SwingConstants.CENTER);

    /** The weekday and day cells. */
    private final JPanel datePanel = new JPanel(new GridLayout(0, DAY_LABELS.length));

    private CalculationCalendar(JFrame owner, LocalDate initial) {
        inputDate = initial;
        shownMonth = YearMonth.from(initial == null ? LocalDate.now() : initial);
        dialog = new JDialog(owner, CommonGuiConstant.CALENDAR_DIALOG_TITLE, true);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setSize(CommonGuiConstant.CALENDAR_DIALOG_WIDTH, CommonGuiConstant.CALENDAR_DIALOG_HEIGHT);

        JButton prevButton = new JButton(CommonGuiConstant.PREV_BUTTON_SYMBOL);
        prevButton.addActionListener(e -> showMonth(shownMonth.minusMonths(1)));
        JButton nextButton = new JButton(CommonGuiConstant.NEXT_BUTTON_SYMBOL);
        nextButton.addActionListener(e -> showMonth(shownMonth.plusMonths(1)));
        monthLabel.setFont(new Font(CommonGuiConstant.FONT_ARIAL, Font.BOLD, CommonGuiConstant.DATE_AND_DAY_FONT_SIZE));
        JPanel changePanel = new JPanel(new BorderLayout());
        changePanel.setPreferredSize(new Dimension(CommonGuiConstant.CALENDAR_COMPONENT_WIDTH,
                CommonGuiConstant.DATE_CHANGE_COMPONENT_HEIGHT));
        changePanel.add(prevButton, BorderLayout.WEST);
        changePanel.add(monthLabel, BorderLayout.CENTER);
        changePanel.add(nextButton, BorderLayout.EAST);

        datePanel.setPreferredSize(new Dimension(CommonGuiConstant.CALENDAR_COMPONENT_WIDTH,
                CommonGuiConstant.DATE_CALENDAR_PANEL_HEIGHT));
        JPanel calendarPanel = new JPanel(new BorderLayout());
        calendarPanel.add(changePanel, BorderLayout.PAGE_START);
        calendarPanel.add(datePanel, BorderLayout.CENTER);
        JPanel outerPanel = new JPanel();
        outerPanel.add(calendarPanel);
        dialog.add(outerPanel);
        showMonth(shownMonth);
        dialog.setLocationRelativeTo(owner);
    }

    /**
     * Shows the calendar dialog and waits until a day is clicked or the dialog is closed.
     *
     * @param owner the main frame
     * @param initial the entered base date, or null (then today's month is shown)
     * @return the day clicked, or null when the dialog was closed without a choice
     */
    static LocalDate showCalendarDialog(JFrame owner, LocalDate initial) {
        CalculationCalendar calendar = new CalculationCalendar(owner, initial);
        calendar.dialog.setVisible(true);
        return calendar.selectedDate;
    }

    /**
     * Fills the day cells of a month.
     *
     * @param month the month to show
     */
    private void showMonth(YearMonth month) {
        shownMonth = month;
        monthLabel.setText(month.getYear() + CommonGuiConstant.STR_HYPHEN
                + String.format("%02d", month.getMonthValue()));
        datePanel.removeAll();
        for (String dayLabel : DAY_LABELS) {
            JLabel label = new JLabel(dayLabel, SwingConstants.CENTER);
            label.setFont(new Font(CommonGuiConstant.FONT_ARIAL, Font.BOLD, CommonGuiConstant.DATE_AND_DAY_FONT_SIZE));
            datePanel.add(label);
        }
        int blanks = month.atDay(1).getDayOfWeek().getValue() % DAY_LABELS.length;
        for (int i = 0; i < blanks; i++) {
            datePanel.add(new JLabel(CommonGuiConstant.STR_SPACE));
        }
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            JButton dayButton = new JButton(String.valueOf(day));
            dayButton.setMargin(new Insets(0, 0, 0, 0));
            dayButton.setPreferredSize(new Dimension(CommonGuiConstant.DATE_AND_DAY_WIDTH,
                    CommonGuiConstant.DATE_AND_DAY_HEIGHT));
            dayButton.setFont(new Font(CommonGuiConstant.FONT_ARIAL, Font.PLAIN, CommonGuiConstant.DATE_AND_DAY_FONT_SIZE));
            if (date.equals(inputDate)) {
                dayButton.setBackground(CommonGuiConstant.INPUT_DATE_COLOR);
            } else if (date.getDayOfWeek() == DayOfWeek.SUNDAY || date.getDayOfWeek() == DayOfWeek.SATURDAY) {
                dayButton.setBackground(CommonGuiConstant.COLOR_PINK);
            }
            dayButton.addActionListener(e -> {
                selectedDate = date;
                dialog.dispose();
            });
            datePanel.add(dayButton);
        }
        datePanel.revalidate();
        datePanel.repaint();
    }
}
