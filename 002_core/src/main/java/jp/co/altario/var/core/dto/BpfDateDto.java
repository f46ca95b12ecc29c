package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * BPF Date Dto.
 * 
 *
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BpfDateDto implements Serializable {

    /** Date. */
    private String date;

    /** FileType. */
    private String fileType;
}
