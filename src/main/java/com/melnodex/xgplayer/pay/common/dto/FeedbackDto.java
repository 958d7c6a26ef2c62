/*
 * Request body holding one feedback text, which cannot change once built.
 */
package com.melnodex.xgplayer.pay.common.dto;

import com.melnodex.xgplayer.pay.BaseDto;

public class FeedbackDto extends BaseDto {
    private final String content;

    public FeedbackDto(String content) {
        this.content = content;
    }
}
