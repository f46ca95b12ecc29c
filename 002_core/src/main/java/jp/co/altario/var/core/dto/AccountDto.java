/*
 * Serializable Lombok data holder of three strings, with generated accessors, equals, hashCode and
 * both constructors.
 */
package jp.co.altario.var.core.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class AccountDto implements Serializable {
    private String clearingFirmId;
    private String accountId;
    private String id;
}
