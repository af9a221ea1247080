/*
 * Checks Parameter's defaults, copying and type rule, and Align's rounding, as plain JUnit tests.
 */
package com.prirovio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParameterTest {

  @Test
  public void gettersFallBackToTheDefaultOnlyForAbsentKeys() {
    Parameter parameter = new Parameter();
    assertEquals(7, parameter.getInt("fps", 7));
    assertTrue(parameter.getBoolean("hw", true));
    // Zero and false are real values, so once they are stored the defaults 7 and true no longer
    // apply.
    parameter.setInt("fps", 0);
    parameter.setBoolean("hw", false);
    assertEquals(0, parameter.getInt("fps", 7));
    assertEquals(false, parameter.getBoolean("hw", true));
  }

  @Test
  public void copyToOverwritesSharedKeysAndKeepsTheTargetsOthers() {
    Parameter source = new Parameter();
    source.setInt("fps", 25);
    Parameter target = new Parameter();
    target.setInt("fps", 30);
    target.setFloat("gop", 2f);
    // fps becomes 25 from the source; gop, which the source lacks, keeps 2.
    source.copyTo(target);
    assertEquals(25, target.getInt("fps", 0));
    assertEquals(2f, target.getFloat("gop", 0f), 0f);
  }

  @Test
  public void aValueReadAsAnotherTypeThrows() {
    Parameter parameter = new Parameter();
    parameter.setFloat("fps", 25f);
    // The value is boxed as Float, so unboxing it to int fails.
    assertThrows(ClassCastException.class, () -> parameter.getInt("fps", 0));
  }

  @Test
  public void align16RoundsUpToAMultipleOf16() {
    assertEquals(960, Align.align16(960));
    // 540 + 15 = 555, and clearing the low four bits leaves 544; 960 is already a multiple.
    assertEquals(544, Align.align16(540));
  }
}
