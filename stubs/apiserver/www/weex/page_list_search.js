// weex bundle: 好券搜索
module.exports = { title: "好券搜索" };
