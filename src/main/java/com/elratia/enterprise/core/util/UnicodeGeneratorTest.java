/*
 * Swing tests look up components of a newly built UnicodeGenerator by name. They check that its
 * index slider and text field stay in step, starting at 1, and that the jump buttons move the
 * index by 100 in either direction.
 */
package com.elratia.enterprise.core.util;

import javax.swing.JButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import junit.framework.TestCase;

public class UnicodeGeneratorTest extends TestCase {
    
    /**
     * Static but reassigned in setUp and cleared in tearDown, so each test method gets its own
     * instance.
     */
    static UnicodeGenerator ug = null;
    
    protected void setUp() throws Exception {
        super.setUp();
        ug = new UnicodeGenerator();
    }
    
    protected void tearDown() throws Exception {
        ug = null;
        super.tearDown();
    }
    
    public void testSliderChangesValue(){
        assertNotNull(ug);
        
        // Components are found by their names, so renaming sliderBar, txtIndexValue or the jump
        // buttons in the form breaks these lookups and the assertNotNull checks that follow.
        JSlider slide = (JSlider)TestUtils.getChildNamed(ug, "sliderBar");
        assertNotNull(slide);
        
        JTextField txt = (JTextField)TestUtils.getChildNamed(ug, "txtIndexValue");
        assertNotNull(txt);
        
        assertEquals("1", txt.getText());
        
        // Setting the slider programmatically must update the text field to the same number.
        slide.setValue(5432);
        assertEquals("5432", txt.getText());
        
    }
    
    public void testJumpButtons(){
        assertNotNull(ug);
        
        JSlider slide = (JSlider)TestUtils.getChildNamed(ug, "sliderBar");
        assertNotNull(slide);
        
        JTextField txt = (JTextField)TestUtils.getChildNamed(ug, "txtIndexValue");
        assertNotNull(txt);
        
        assertEquals("1", txt.getText());
        
        JButton btnUp = (JButton)TestUtils.getChildNamed(ug, "btnIndexJumpUp");
        assertNotNull(btnUp);
        
        JButton btnDown = (JButton)TestUtils.getChildNamed(ug, "btnIndexJumpDown");
        assertNotNull(btnDown);
        
        JButton btnIndex = (JButton)TestUtils.getChildNamed(ug, "btnIndexJump");
        assertNotNull(btnIndex);
       
        //jump up once, should go up to 101
        btnUp.doClick();
        assertEquals("101", txt.getText());
        assertEquals(101, slide.getValue());
        
        //jump down once, should go back to position 1
        btnDown.doClick();
        assertEquals("1", txt.getText());
        assertEquals(1, slide.getValue());
        
        //manually enter 1499; the slider only moves there once the jump button is pressed
        txt.setText("1499");
        // postActionEvent fires the field's action listeners as if Enter were pressed; the asserts
        // after it require that this alone leaves the slider at 1.
        txt.postActionEvent();
        assertEquals("1499", txt.getText());
        assertEquals(1, slide.getValue());
        btnIndex.doClick();
        assertEquals(1499, slide.getValue());
        
        //jump down three times, subtracting 100 each time, now we are at 1199
        btnDown.doClick();
        btnDown.doClick();
        btnDown.doClick();
        assertEquals("1199", txt.getText());
        assertEquals(1199, slide.getValue());
        
        //jump up twice: + 2*(100) = +200, now we are at 1399
        btnUp.doClick();
        btnUp.doClick();
        assertEquals("1399", txt.getText());
        assertEquals(1399, slide.getValue());
        
        
    }

}
