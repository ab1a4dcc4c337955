// weex bundle: 登录
module.exports = { title: "登录" };
