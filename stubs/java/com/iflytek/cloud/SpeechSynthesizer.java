// Stand-in for the iFlytek speech SDK synthesizer class; used only as a field type.
package com.iflytek.cloud;

public class SpeechSynthesizer {
}
