/*
 * Mapper for login replies; it adds nothing to the shared base parsing.
 */
package com.velvafen.spoken.mapper;

public class LoginMapper extends BaseModelDataMapper {
}
