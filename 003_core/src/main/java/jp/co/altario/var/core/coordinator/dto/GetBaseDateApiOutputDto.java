/*
 * Carries an API response for base-date retrieval as a message list plus a String-to-String data
 * map, with no numeric status field.
 */
package jp.co.altario.var.core.coordinator.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@EqualsAndHashCode
@ToString
public class GetBaseDateApiOutputDto implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<MessageDto> retInfo;
    private Map<String, String> retData;
}
