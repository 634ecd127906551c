/*
 * The slider is the single holder of the current index. The three buttons only set the slider's
 * value, and the slider's change listener calls showIndex, which rewrites both the text field and
 * the large character label. The names given to the controls let a test find them by name, as
 * TestUtils.getChildNamed does. main builds the frame on the Swing event thread.
 */
package com.elratia.enterprise.core.util;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A small Swing tool to browse the characters of the Unicode basic plane: a slider picks the
 * character index, the jump buttons move it by 100 or to the index typed in the text field, and
 * the character is shown with its Java escape.
 */
public class UnicodeGenerator extends JPanel {

    private static final int JUMP = 100;

    /**
     * The range is 1 to 0xFFFF (65535), starting at 1. JSlider clamps any value set outside it, so
     * pressing -100 at index 50 gives 1, not -50, and typing 70000 gives 65535.
     */
    private final JSlider sliderBar = new JSlider(1, 0xFFFF, 1);
    private final JTextField txtIndexValue = new JTextField("1", 6);
    private final JLabel lblCharacter = new JLabel("", SwingConstants.CENTER);

    public UnicodeGenerator() {
        super(new BorderLayout());
        sliderBar.setName("sliderBar");
        txtIndexValue.setName("txtIndexValue");
        // A 48-point font keeps the single character readable.
        lblCharacter.setFont(lblCharacter.getFont().deriveFont(Font.PLAIN, 48f));

        JButton btnIndexJumpDown = new JButton("-" + JUMP);
        btnIndexJumpDown.setName("btnIndexJumpDown");
        JButton btnIndexJump = new JButton("Go");
        btnIndexJump.setName("btnIndexJump");
        JButton btnIndexJumpUp = new JButton("+" + JUMP);
        btnIndexJumpUp.setName("btnIndexJumpUp");

        // Every route that changes the index ends here, so the text field and label stay in step
        // with the slider.
        sliderBar.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                showIndex();
            }
        });
        btnIndexJumpDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sliderBar.setValue(sliderBar.getValue() - JUMP);
            }
        });
        btnIndexJumpUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sliderBar.setValue(sliderBar.getValue() + JUMP);
            }
        });
        btnIndexJump.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Text is trimmed before parsing, so " 200 " jumps to 200.
                    sliderBar.setValue(Integer.parseInt(txtIndexValue.getText().trim()));
                } catch (NumberFormatException nfe) {
                    // Non-numeric text is replaced by the current index, since the slider did not
                    // change and no change event fires.
                    showIndex();
                }
            }
        });

        JPanel controls = new JPanel();
        controls.add(btnIndexJumpDown);
        controls.add(txtIndexValue);
        controls.add(btnIndexJump);
        controls.add(btnIndexJumpUp);

        add(sliderBar, BorderLayout.NORTH);
        add(lblCharacter, BorderLayout.CENTER);
        add(controls, BorderLayout.SOUTH);
        // The change listener fires only on changes, so without this call the label would start
        // empty for the initial value 1.
        showIndex();
    }

    /** Shows the slider's index in the text field and its character with the escape. */
    private void showIndex() {
        int index = sliderBar.getValue();
        txtIndexValue.setText(String.valueOf(index));
        lblCharacter.setText(String.valueOf((char) index) + "  \\u" + String.format("%04X", index));
    }

    public static void main(String[] args) {
        // Swing components are created and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Unicode Generator");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(new UnicodeGenerator());
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
}
