/*
 * Starts the GUI program through GuiApplication.main with its settings folder pointed at a
 * temporary directory, then finds the new main window among the AWT frames. It drives the window
 * twice: first with the three path fields cleared, then with the InputFiles set and a fixed base
 * date. Each click and log read runs inside invokeAndWait, and the saved properties are read back
 * after the second click.
 */
package jp.co.altario.var.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.co.altario.var.gui.view.CalculationGui;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program starts, shows its main window filled from calculation.properties,
 * and Execute with empty fields lists the missing-field messages. After a normal end with
 * "Save Settings" ticked, calculation.properties holds the three paths. Needs a display (Xvfb in CI).
 */
public class GuiApplicationTest {

    @TempDir
    Path dir;

    @Test
    void startShowsMainWindowExecuteListsMissingFieldsAndANormalEndSavesTheSettings() throws Exception {
        // Settings saved under the keys the window reads on start; the paths need not exist, since
        // the first check only compares field texts.
        Properties saved = new Properties();
        saved.setProperty("PositionFileKey", "/data/position.csv");
        saved.setProperty("InputFilesFolderKey", "/data/input");
        saved.setProperty("OutputFileFolderKey", "/data/output");
        try (Writer writer = Files.newBufferedWriter(dir.resolve("calculation.properties"))) {
            saved.store(writer, null);
        }
        // Set before main runs, so the program loads and saves calculation.properties in this
        // folder.
        System.setProperty("var.gui.property", dir.toString());

        // Frames already open are remembered, so the window is looked for only among frames that
        // main created.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        GuiApplication.main(new String[0]);

        Frame window = Arrays.stream(Frame.getFrames())
                .filter(f -> !before.contains(f) && f.isVisible() && "JSCC VaR Margin Application".equals(f.getTitle()))
                .findFirst().orElseThrow();
        List<JTextField> fields = new ArrayList<>();
        collect(window, JTextField.class, fields);
        List<String> texts = fields.stream().map(JTextField::getText).toList();
        assertTrue(texts.containsAll(List.of("/data/position.csv", "/data/input", "/data/output")), texts.toString());
        // The base-date field starts at today's date in ISO form, which is how it is found again
        // later.
        assertTrue(texts.contains(LocalDate.now().toString()), texts.toString());

        List<JButton> buttons = new ArrayList<>();
        collect(window, JButton.class, buttons);
        JButton execute = buttons.stream().filter(b -> "Execute".equals(b.getText())).findFirst().orElseThrow();
        // Finds each path field by its text, in the order position file, input folder, output
        // folder, before the fields are cleared.
        List<JTextField> pathFields = Stream.of("/data/position.csv", "/data/input", "/data/output")
                .map(path -> fields.stream().filter(f -> path.equals(f.getText())).findFirst().orElseThrow()).toList();
        // the log is read on the event thread right after the click: a later focus change clears it
        String[] logs = new String[2];
        SwingUtilities.invokeAndWait(() -> {
            pathFields.forEach(f -> f.setText(""));
            execute.doClick();
            logs[0] = CalculationGui.getMessageLogTextArea().getText();
        });
        String log = logs[0];
        // Each log line starts with a five-character code: one missing-field message for each
        // cleared field, in field order.
        assertEquals(List.of("E0102", "E0103", "E0104"),
                log.lines().map(l -> l.substring(0, 5)).toList(), log);

        InputFiles.write(dir);
        List<String> paths = List.of(dir.resolve("position.csv").toString(), dir.resolve("in").toString(),
                dir.resolve("out").toString());
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < paths.size(); i++) {
                pathFields.get(i).setText(paths.get(i));
            }
            fields.stream().filter(f -> f.getText().equals(LocalDate.now().toString()))
                    .forEach(f -> f.setText("2024-06-28"));
            execute.doClick();
            logs[1] = CalculationGui.getMessageLogTextArea().getText();
        });
        String normalEnd = logs[1];
        // G0001 in the log marks the normal end, after which the three paths are expected in the
        // settings file.
        assertTrue(normalEnd.contains("G0001"), normalEnd);
        Properties written = new Properties();
        try (Reader reader = Files.newBufferedReader(dir.resolve("calculation.properties"))) {
            written.load(reader);
        }
        assertEquals(paths, List.of(written.getProperty("PositionFileKey"),
                written.getProperty("InputFilesFolderKey"), written.getProperty("OutputFileFolderKey")));
    }

    /** Adds the components of the type that stand in the container, at any depth, to found. */
    public static <T> void collect(Container container, Class<T> type, List<T> found) {
        // Walks the component tree depth first; a match that is also a Container is searched too,
        // so nested panels are covered.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container child) {
                collect(child, type, found);
            }
        }
    }
}
