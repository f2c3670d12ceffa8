/*
 * Turns exceptions thrown while handling a web request into a JSON failure body and a matching
 * HTTP status, for every controller. Each handler logs the exception with a prefix naming the
 * request's servlet path. It then builds the body through ReturnMessageUtil.returnFailedMessage
 * with an ApiCodeEnum code. Spring picks the handler whose declared type is closest to the thrown
 * exception, so the Throwable handler only serves types that no other handler covers. The two
 * validation handlers join every violation message into one string instead of passing the
 * exception.
 */
package com.zw.businesscenter.interceptor;

import com.alibaba.fastjson.JSONObject;
import com.zw.common.exception.controller.ControllerException;
import com.zw.common.exception.dao.DataAccessException;
import com.zw.common.exception.hystrix.HytrixException;
import com.zw.common.exception.service.ServiceException;
import com.zw.common.util.ReturnMessageUtil;
import com.zw.common.web.ApiCodeEnum;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.security.access.AccessDeniedException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.NoHandlerFoundException;

@RestControllerAdvice
public class ExceptionHandlerAdvice {

    Logger log = LoggerFactory.getLogger(ExceptionHandlerAdvice.class);

    @ExceptionHandler(IllegalArgumentException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public JSONObject badRequestException(IllegalArgumentException exception) {
        // The log line is the request prefix followed by the exception's type name, with the stack
        // trace attached; for servlet path /alarm/list it reads 请求 [/alarm/list]
        // 出现异常-IllegalArgumentException.
        log.error(getErrorMsg()+"IllegalArgumentException", exception);
        // The client gets status 400 with the generic UNKNOWN_ERROR code, not the INVALID_PARAMS
        // code that the parameter handlers further down use.
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.UNKNOWN_ERROR,exception);
    }

    /**
     * 处理无权限访问异常
     * @return REST响应结果
     */
    @ExceptionHandler(AccessDeniedException.class)
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public JSONObject accessDeniedException(AccessDeniedException exception) {
        log.error(getErrorMsg()+"AccessDeniedException",exception);
        // An access denial answers 403 with the INVALID_USER_KEY code.
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.INVALID_USER_KEY,exception);
    }

    /**
     * 处理404不存在路由的请求
     * @param exception 未处理的异常
     * @return REST响应结果
     */
    @ExceptionHandler(NoHandlerFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public JSONObject handleResourceNotFoundException(NoHandlerFoundException exception) {
        log.error(getErrorMsg()+"NoHandlerFoundException",exception);
        // An unmatched route answers 404 with the SERVICE_NOT_AVAILABLE code.
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.SERVICE_NOT_AVAILABLE,exception);
    }

    /**
     * 处理请求体无法读取异常
     */
    @ExceptionHandler(HttpMessageNotReadableException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public JSONObject handleError(HttpMessageNotReadableException e) {
        log.error(getErrorMsg()+"HttpMessageNotReadableException",e);
        // A body that cannot be read or parsed, such as malformed JSON, answers 400 with
        // UNKNOWN_ERROR.
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.UNKNOWN_ERROR,e);
    }

    /**
     * 处理405 请求方式错误
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    @ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
    public JSONObject handleError(HttpRequestMethodNotSupportedException exception) {
        log.error(getErrorMsg()+"HttpRequestMethodNotSupportedException",exception);
        // A wrong HTTP method answers 405 with ILLEGAL_REQUEST.
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.ILLEGAL_REQUEST,exception);
    }

    /**
     * 处理不支持的媒体类型异常
     */
    @ExceptionHandler(HttpMediaTypeNotSupportedException.class)
    @ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
    public JSONObject handleError(HttpMediaTypeNotSupportedException exception) {
        log.error(getErrorMsg()+"HttpMediaTypeNotSupportedException",exception);
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.UNKNOWN_ERROR,exception);
    }

    /**
     * This is the catch-all. Spring routes here only when no other handler declares a closer
     * exception type, so the specific handlers take precedence no matter where they sit in the
     * file.
     */
    @ExceptionHandler(Throwable.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public JSONObject handleError(Throwable exception) {
        log.error(getErrorMsg()+"Throwable",exception);
        // Unlike the other handlers, this one passes only the message string, which is null for
        // throwables built without a message.
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.UNKNOWN_ERROR,exception.getMessage());
    }

    /**
     * 处理系统自定义DAO异常。
     */
    @ExceptionHandler(DataAccessException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public JSONObject dataAccessException(DataAccessException exception) {
        // This DataAccessException is the project's own com.zw.common type. Spring's
        // org.springframework.dao exceptions do not match it and fall through to the Throwable
        // handler.
        log.error(getErrorMsg()+"DataAccessException",exception);
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.UNKNOWN_ERROR,exception);
    }

    /**
     * 规范Service异常结果。
     */
    @ExceptionHandler(ServiceException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public JSONObject serviceException(ServiceException exception) {
        // Service, controller and Hystrix-layer exceptions all map to 500 with UNKNOWN_ERROR; only
        // the logged type name tells them apart.
        log.error(getErrorMsg()+"ServiceException",exception);
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.UNKNOWN_ERROR,exception);
    }

    /**
     * 规范Controller异常结果。
     */
    @ExceptionHandler(ControllerException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public JSONObject controllerException(ControllerException exception) {
        log.error(getErrorMsg()+"ControllerException",exception);
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.UNKNOWN_ERROR,exception);
    }

    /**
     * 规范Hystrix异常结果。
     */
    @ExceptionHandler(HytrixException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public JSONObject hytrixException(HytrixException exception) {
        log.error(getErrorMsg()+"HytrixException",exception);
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.UNKNOWN_ERROR,exception);
    }

    /**
     * 处理缺少请求参数异常
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public JSONObject handleError(MissingServletRequestParameterException exception) {
        log.error(getErrorMsg()+"MissingServletRequestParameterException",exception);
        // A missing request parameter, a failed @RequestBody validation and an argument type
        // mismatch all answer 400 with INVALID_PARAMS and pass the whole exception.
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.INVALID_PARAMS,exception);
    }

    /**
     * 处理请求参数格式错误 @RequestBody上validate失败后抛出的异常
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public JSONObject handleError(MethodArgumentNotValidException exception) {
        log.error(getErrorMsg()+"MethodArgumentNotValidException",exception);
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.INVALID_PARAMS,exception);
    }

    /**
     * 处理请求参数类型不匹配异常
     */
    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public JSONObject handleError(MethodArgumentTypeMismatchException exception) {
        log.error(getErrorMsg()+"MethodArgumentTypeMismatchException",exception);
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.INVALID_PARAMS,exception);
    }

    /**
     * BindException
     */
    @ExceptionHandler({BindException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public JSONObject handle(BindException exception) {
        log.error(getErrorMsg()+"BindException",exception);
        // Only field errors are collected. A binding failure that carries only object-level errors
        // therefore yields an empty message.
        BindingResult result = exception.getBindingResult();
        StringBuilder errorInfo = new StringBuilder();
        if (result.hasErrors()) {
            List<FieldError> fieldErrors = result.getFieldErrors();
            // Each default message is followed by "!". For example, field errors "name required"
            // and "age too small" become "name required!age too small!".
            fieldErrors.forEach(item ->
                    errorInfo.append(item.getDefaultMessage()).append("!")
            );
        }
        // The joined string is passed instead of the exception, so the client sees the validation
        // messages themselves.
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.INVALID_PARAMS,errorInfo.toString());
    }

    /**
     * ConstraintViolationException
     */
    @ExceptionHandler({ConstraintViolationException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public JSONObject handle(ConstraintViolationException exception) {
        log.error(getErrorMsg()+"ConstraintViolationException",exception);
        // The violations come from a Set, so the order of the joined messages is not fixed. An
        // empty set yields an empty string.
        Set<ConstraintViolation<?>> result = exception.getConstraintViolations();
        StringBuilder errorInfo = new StringBuilder();
        result.forEach(item ->
                errorInfo.append(item.getMessage()).append("!")
        );
        return ReturnMessageUtil.returnFailedMessage(ApiCodeEnum.INVALID_PARAMS,errorInfo.toString());
    }

    /**
     * Builds the log prefix from the current request, so it only works on a thread that has
     * request attributes bound.
     */
    private String getErrorMsg(){
        return "请求 "+"["+getRequestUrlPath()+"]"+" 出现异常-";
    }

    private String getRequestUrlPath(){
        // requireNonNull throws NullPointerException when no request is bound to the current
        // thread. getServletPath gives the path matched by the servlet mapping, without the
        // context path or query string.
        HttpServletRequest request = ((ServletRequestAttributes)Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        return request.getServletPath();
    }

}
